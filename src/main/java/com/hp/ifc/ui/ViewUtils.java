package com.hp.ifc.ui;

import com.hp.ifc.io.AppXmlWriter;
import com.hp.ifc.ui.grid._JSColumn;
import com.hp.ifc.ui.grid._JSColumns;
import com.hp.ifc.ui.print.AppPrintInfo;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Helpers for the grid views: their content as XML.
 */
public final class ViewUtils
{
	private ViewUtils()
	{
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
