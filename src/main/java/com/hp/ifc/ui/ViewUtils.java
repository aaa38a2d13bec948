package com.hp.ifc.ui;

import com.hp.ifc.io.AppXmlWriter;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppOrderInfo;
import com.hp.ifc.rep.views.AppViews;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.ui.grid._JSColumn;
import com.ms.com.Variant;
import com.ms.wfc.ui.DialogResult;
import com.hp.ifc.ui.grid._JSColumns;
import com.hp.ifc.ui.print.AppPrintInfo;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Helpers for the grid views: their columns, order and look from a view, customizing a viewer's
 * view, and their content as XML.
 */
public final class ViewUtils
{
	private ViewUtils()
	{
	}

	/** The view's fields as the grid's columns (keyed by the paths' ids joined by "."), in order; the primary key's is hidden. */
	public static void setFields(AppGridView grid, IAppViewInfo view)
	{
		grid.ClearFields();
		for (AppFieldInfo f : view.getFields())
			grid.getColumns().Add(AppGridView.caption(f.getAttribute()), 0, 0, AppGridView.name(f.getAttribute()))
				.setVisible(f.getVisible() && !f.getAttribute()[0].equals(view.getEntityInfo().getPrimaryKeyID()));
	}

	/** The look of the view's fields on their columns: their alignment. */
	public static void setFmtConditions(AppGridView grid, IAppViewInfo view)
	{
		for (AppFieldInfo f : view.getFields())
			column(grid, f).setAlignment(f.getAlignment());
	}

	/** Sorts the grid by the view's first sort key. */
	public static void setSortKeys(AppGridView grid, IAppViewInfo view)
	{
		AppOrderInfo[] keys = view instanceof AppAbstractViewInfo ? ((AppAbstractViewInfo) view).getSortKeys() : new AppOrderInfo[0];
		if (keys.length > 0 && column(grid, keys[0].getFieldInfo()) != null)
			grid.sortColumn(column(grid, keys[0].getFieldInfo()), keys[0].getDirection());
	}

	/** The grid's column of the field, or null. */
	static _JSColumn column(AppGridView grid, AppFieldInfo f)
	{
		return grid.getColumns().getItem(new Variant(AppGridView.name(f.getAttribute())));
	}

	/** Lets the user change the viewer's (the grid's) view with its customizer of the kind. */
	public static void customize(AppGridView grid, int what)
	{
		customize(grid, (IAppDataViewer) grid, what);
	}

	/**
	 * Lets the user change a copy of the viewer's view with its customizers of the kinds (found in
	 * the nested class CustomizerInfo of the viewer's class or of one above it); a changed copy
	 * becomes the user's view and is shown. A system view the server does not keep yet is kept
	 * first, so that it can be restored.
	 */
	static void customize(AppGridView grid, IAppDataViewer viewer, int... whats)
	{
		IAppViewInfo view = viewer.getViewInfo();
		try {
			IAppViewInfo copy = (IAppViewInfo) view.clone();
			boolean changed = false;
			for (int what : whats) {
				Class<?> c = customizerInfo(viewer.getClass()).getCustomizer(what);
				if (c == null)
					continue;
				IAppViewCustomizer d = (IAppViewCustomizer) c.getDeclaredConstructor().newInstance();
				d.setViewInfo(copy);
				changed |= d.showDialog() == DialogResult.OK;
				d.dispose();
			}
			if (!changed)
				return;
			if (AppDataViewManager.isSystemView(view) && AppViews.getView(view.getID()) == null)
				AppViews.getSingleton().saveInfo(AppUIManager.getSession(), view);
			AppDataViewManager.registerUserView(copy);
			grid.ClearFields();
			viewer.setViewInfo(copy);
			viewer.load();
		} catch (ReflectiveOperationException | CloneNotSupportedException e) {
			AppUIManager.showErrorBox(e);
		}
	}

	private static IAppViewCustomizer.CustomizerInfo customizerInfo(Class<?> viewer) throws ReflectiveOperationException
	{
		for (Class<?> c = viewer; c != null; c = c.getSuperclass())
			try {
				return (IAppViewCustomizer.CustomizerInfo) Class.forName(c.getName() + "$CustomizerInfo").getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				// the class above may have one
			}
		return new IAppViewCustomizer.CustomizerInfo();
	}

	/** The text as XML content: & < > escaped, the characters XML 1.0 does not allow dropped; null stays null. */
	public static String filter(String text)
	{
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		text.codePoints().forEach(c -> {
			if (c == '&')
				sb.append("&amp;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '\t' || c == '\n' || c == '\r' || c >= 0x20 && c <= 0xD7FF || c >= 0xE000 && c <= 0xFFFD || c >= 0x10000)
				sb.appendCodePoint(c);
		});
		return sb.toString();
	}

	/**
	 * Writes the grid's visible text columns and its rows as shown:
	 * <columns><column>caption</column>...</columns>, then <row><cell>text</cell>...</row> for each row.
	 * The header and footer of the print info belong to the whole printout, not to the table.
	 */
	public static void fieldsToXML(AppGridView grid, AppPrintInfo info, AppXmlWriter w) throws IOException
	{
		_JSColumns all = grid.getColumns();
		ArrayList<_JSColumn> cols = new ArrayList<>();
		for (int i = 1; i <= all.getCount(); i++)
			if (all.ItemByPosition(i).getVisible() && all.ItemByPosition(i).getColumnType() != 1)
				cols.add(all.ItemByPosition(i));
		w.startElement("columns");
		for (_JSColumn c : cols)
			element(w, "column", c.getCaption());
		w.endElement("columns");
		w.write("\n");
		for (int r = 1; r <= grid.getRowCount(); r++) {
			w.startElement("row");
			for (_JSColumn c : cols)
				element(w, "cell", grid.getCellText(r, c));
			w.endElement("row");
			w.write("\n");
		}
	}

	private static void element(AppXmlWriter w, String name, String text) throws IOException
	{
		w.startElement(name);
		w.write(text == null ? "" : filter(text));
		w.endElement(name);
	}
}
