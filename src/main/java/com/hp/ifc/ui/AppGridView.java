package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.grid.GridEX.GridEX;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.ui.grid.GridEX.MouseDownEvent;
import com.hp.ifc.ui.grid.GridEX.MouseDownHandler;
import com.hp.ifc.ui.grid._JSColumn;
import com.ms.com.Variant;
import com.ms.wfc.app.Clipboard;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.data.Recordset;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.DragDropEffect;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A grid of the records of an entity set: a row per record with its icon and a column per attribute path.
 * The cells show the records' current values, a reference the record it points to. Selected rows can be
 * dragged out as an AppDataObject; a double click raises DoubleClick. It runs the console's tools
 * on its records (execute), also from its context menus: a right click on a row shows the record
 * tools, on a column header the sort tools.
 */
public class AppGridView extends GridEX implements IAppEntitySetControl
{
	/** The console's tools, and the header menu's. */
	public static final int TOOL_OPEN = 1, TOOL_REFRESH = 3, TOOL_COPY = 12, TOOL_PASTE = 26, TOOL_DELETE = 48, TOOL_NEW = 61,
		TOOL_SORT_UP = 39, TOOL_SORT_DOWN = 40, TOOL_CUSTOMIZE = 28, TOOL_ACTIONS = 77;

	/** The rows shown: the record's id, a field per column, the row's image. */
	protected Recordset oAdoRs;
	private IAppEntitySet entitySet;
	private AppOID[][] paths = new AppOID[0][];
	private AppOID[] ids = new AppOID[0];
	private final HashMap<String, Integer> images = new HashMap<>();
	private boolean readOnly;
	private AppCommandBar contextMenu;
	private AppWhere where;
	private AppOID filterAttribute;
	private Object filterValue;
	private boolean preAutoFormat, postAutoFormat;
	/** The column whose header was clicked with the right button last. */
	protected _JSColumn contextColumn;

	private static final String SELECTED_ID_CHANGED = "SelectedIdChanged";

	public AppGridView()
	{
		setMultiSelect(true);
		addOnSelectionChange(new EventHandler(this, "selectionChange"));
		addOnMouseDown(new MouseDownHandler(this, "mouseDown"));
	}

	/** The primary key and the attributes of the entity a grid shows unless told otherwise. */
	protected static AppAttributeSelection getVisibleColumns(AppEntityInfo entity)
	{
		AppAttributeSelection s = new AppAttributeSelection(entity.getPrimaryKeyID());
		for (AppAttributeInfo a : entity.getAttributes())
			if (a.isShowInFieldSelector() && a.getSystemType() != AppAttributeInfo.ENTITY_SET && !a.getID().equals(entity.getPrimaryKeyID())
				&& AppUIManager.getSession().getRoleInfo().viewAllowed(entity, a))
				s.putValue(a.getID());
		return s;
	}

	public void setEntitySet(IAppEntitySet set)
	{
		setEntitySet(set, null);
	}

	/**
	 * Shows the set with a column per path of the selection but the primary key (without a
	 * selection, the visible attributes), and an icon column first when the records have icons of
	 * their own. preLoadAutoFormat may add columns before the rows are read, postLoadAutoFormat
	 * runs after.
	 */
	public void setEntitySet(IAppEntitySet set, AppAttributeSelection columns)
	{
		boolean build = getColumns().getCount() == 0 || set == null || entitySet != null && set.getEntityInfo() != entitySet.getEntityInfo();
		entitySet = set;
		if (set != null)
			set.addChangeListener(() -> entitySetEvent(set, 1, null));
		ArrayList<AppOID[]> l = new ArrayList<>();
		if (set != null)
			for (AppOID[] p : (columns != null ? columns : getVisibleColumns(set.getEntityInfo())).getPaths())
				if (p.length > 1 || !set.getEntityInfo().getPrimaryKeyID().equals(p[0]))
					l.add(p);
		paths = l.toArray(new AppOID[0][]);
		if (build) { // columns a viewer made for its view stay
			ClearFields();
			if (set != null && set.getEntityInfo().getIconAttributeID() != null)
				getColumns().Add("", 1, 0, "Icon").setDefaultIcon(addGridImage(set.getEntityInfo().getIconName()));
			for (int i = 0; set != null && i < paths.length; i++)
				getColumns().Add(caption(paths[i]), 0, 0, name(paths[i]));
			preLoadAutoFormat();
		}
		fill();
		postLoadAutoFormat();
	}

	/** Called when the records of the set were found again, added or taken out: they are shown anew. */
	public void entitySetEvent(IAppEntitySet set, int msg, Object arg)
	{
		if (set == entitySet)
			fill();
	}

	/** Shows only the records whose attribute has the value; without an attribute the value names what the records are about. */
	public void setFilter(AppOID attribute, Object value)
	{
		filterAttribute = attribute;
		filterValue = value;
	}

	public Object getFilteredAttributeValue()
	{
		return filterValue;
	}

	public void setWhere(AppWhere w)
	{
		where = w;
	}

	public AppWhere getWhere()
	{
		return where;
	}

	/** Whether the view's filter is left out of loads; it never is here. */
	public boolean getIgnoreFilter()
	{
		return false;
	}

	/** The where clause with the filter. */
	AppWhere query(AppWhere w)
	{
		AppWhere q = new AppWhere();
		q.merge(w);
		if (filterAttribute != null)
			q.putValue(AppWhere.AND, new AppCriterium(filterAttribute.longValue(), filterValue));
		return q;
	}

	/** Whether the next preLoadAutoFormat (and postLoadAutoFormat) is to lay out the view. */
	public void setPreAutoFormat(boolean v)
	{
		preAutoFormat = postAutoFormat = v;
	}

	public boolean getPreAutoFormat() { return preAutoFormat; }
	public boolean getPostAutoFormat() { return postAutoFormat; }

	/** Shows the rows of the records read so far. */
	public void begin()
	{
		fill();
	}

	/** Makes the row below the current one current. */
	public void moveNext()
	{
		if (getRow() < getRowCount())
			MoveToRowIndex(RowIndex(getRow() + 1));
	}

	/** Aligns the column's text: 0 left, 1 right, 2 centre. */
	protected void alignColumn(_JSColumn column, int align)
	{
		column.setAlignment(align);
	}

	/** Called when the columns of the set are made, before the rows are read. */
	protected void preLoadAutoFormat() {}

	/** Called after the rows are read. */
	protected void postLoadAutoFormat() {}

	/** Tells the listeners of SelectedIdChanged that the current record may have changed. */
	protected void onSelectedIdChanged(Event e)
	{
		raise(SELECTED_ID_CHANGED, e);
	}

	public void addOnSelectedIdChanged(EventHandler h)
	{
		addEventHandler(SELECTED_ID_CHANGED, h);
	}

	private void selectionChange(Object sender, Event e)
	{
		onSelectedIdChanged(e);
	}

	/** The name of a path's field: its ids joined by ".". */
	static String name(AppOID[] path)
	{
		StringBuilder name = new StringBuilder();
		for (AppOID a : path)
			name.append(name.length() > 0 ? "." : "").append(a);
		return name.toString();
	}

	static String caption(AppOID[] path)
	{
		StringBuilder sb = new StringBuilder();
		for (AppOID a : path) {
			AppAttributeInfo ai = AppObjectModel.getAttributeInfo(a);
			sb.append(sb.length() > 0 ? " " : "").append(ai == null ? String.valueOf(a) : ai.getText());
		}
		return sb.toString();
	}

	/** Reads the set's records into the rows again, keeping the selected ones selected. */
	private void fill()
	{
		AppOID[] selected = items(true);
		Recordset rs = new Recordset();
		rs.appendField("ID");
		for (AppOID[] p : paths)
			rs.appendField(name(p));
		rs.appendField("Icon");
		ids = entitySet == null ? new AppOID[0] : entitySet.getIdList();
		AppOID icon = entitySet == null ? null : entitySet.getEntityInfo().getIconAttributeID();
		for (AppOID id : ids) {
			IAppEntity e = entitySet.open(id);
			Object[] row = new Object[paths.length + 2];
			row[0] = id;
			for (int i = 0; e != null && i < paths.length; i++) {
				Object v = e.getValue(paths[i]);
				row[i + 1] = v instanceof IAppEntity ? v.toString() : v instanceof IAppEntitySet ? ((IAppEntitySet) v).getEntityCount() : v;
			}
			String img = e == null || icon == null ? null : e.getValueAsString(icon);
			row[paths.length + 1] = img == null || img.isEmpty() ? 0 : addGridImage(img);
			rs.addNew(row);
		}
		oAdoRs = rs;
		setADORecordset(rs);
		for (AppOID id : selected)
			for (int r = 1; r <= getRowCount(); r++)
				if (idAt(r).equals(id))
					setRowSelected(r, true);
	}

	/** Shows the set anew when records were added to it or taken out. */
	private void sync()
	{
		if (entitySet != null && !Arrays.equals(ids, entitySet.getIdList()))
			fill();
	}

	/** Reads the records again. */
	public void reload()
	{
		fill();
	}

	public void Update()
	{
		fill();
	}

	public IAppEntitySet getEntitySet()
	{
		return entitySet;
	}

	public AppEntityInfo getEntityInfo()
	{
		return entitySet == null ? null : entitySet.getEntityInfo();
	}

	/** The ids of the rows in the order shown: with 2 those of the selected rows, else all. */
	public AppOID[] getItems(int what)
	{
		sync();
		return items(what == 2);
	}

	private AppOID[] items(boolean selectedOnly)
	{
		ArrayList<AppOID> l = new ArrayList<>();
		for (int r = 1; r <= getRowCount(); r++)
			if (!selectedOnly || getRowSelected(r))
				l.add(idAt(r));
		return l.toArray(new AppOID[0]);
	}

	private AppOID idAt(int row)
	{
		int i = RowIndex(row);
		return i > 0 && i <= ids.length ? ids[i - 1] : null;
	}

	/** The id of the current row, or null. */
	public AppOID getSelectedID()
	{
		return idAt(getRow());
	}

	/** The id of the row below the current one (the first when none is current), or null. */
	public AppOID getNextID()
	{
		return idAt(getRow() + 1);
	}

	public AppOID getPreviousID()
	{
		return idAt(getRow() - 1);
	}

	/** Makes the record's row the current and only selected one. */
	public void moveToID(AppOID id)
	{
		sync();
		MoveToRowIndex(Arrays.asList(ids).indexOf(id) + 1);
	}

	/** The index of the named icon among the grid's images, added when first asked for. */
	public int addGridImage(String name)
	{
		Integer i = images.get(name);
		if (i == null) {
			i = addImage(AppUIManager.getIcon(name, 2));
			images.put(name, i);
		}
		return i;
	}

	/** Whether the user may not change the set through the grid. */
	public void setReadOnly(boolean value)
	{
		readOnly = value;
	}

	public boolean getReadOnly()
	{
		return readOnly;
	}

	/** The Delete key, when deleting is allowed, takes the selected records out of the set. */
	protected void deleteRows()
	{
		if (readOnly)
			return;
		for (AppOID id : items(true))
			entitySet.deleteEntity(id);
		fill();
	}

	private void mouseDown(Object sender, MouseDownEvent e)
	{
		if (e.Button == 2)
			onContextMenu(e);
	}

	/** The context menus "Row" (the record tools), "Header" (sort) and "GridViewCardMenu" (a card's); a click on a tool runs execute. */
	public AppCommandBar getContextMenuEx()
	{
		if (contextMenu == null) {
			contextMenu = new AppCommandBar();
			long[][] tools = { { TOOL_OPEN, 7000014001L }, { TOOL_NEW, 2246L }, { TOOL_COPY, 7000014003L }, { TOOL_PASTE, 7000014004L },
				{ TOOL_DELETE, 7000014002L }, { TOOL_SORT_UP, 7000014020L }, { TOOL_SORT_DOWN, 7000014021L } };
			for (long[] t : tools)
				contextMenu.addMenuTool(t[0] < TOOL_SORT_UP || t[0] > TOOL_SORT_DOWN ? "Row" : "Header", (int) t[0], AppUIManager.getCaptionText(t[1], false));
			long[][] cardTools = { { TOOL_OPEN, 7000014001L }, { TOOL_NEW, 2246L }, { TOOL_DELETE, 7000014002L }, { TOOL_CUSTOMIZE, 7000014044L }, { TOOL_ACTIONS, 7000014049L } };
			for (long[] t : cardTools)
				contextMenu.addMenuTool("GridViewCardMenu", (int) t[0], AppUIManager.getCaptionText(t[1], false));
			contextMenu.addOnCommand(new CommandBarEventHandler(this, "execute"));
		}
		return contextMenu;
	}

	/** Shows the row menu over a row, the header menu over a column header (negative Y). */
	protected void onContextMenu(MouseDownEvent e)
	{
		Point p = Control.getMousePosition();
		AppCommandBar menu = getContextMenuEx();
		String name = e.Y < 0 ? "Header" : "Row";
		if (e.Y < 0) {
			contextColumn = columnAt(e.X);
			onPrePostColumnHeaderMenu(e);
		} else {
			onPrePostRowMenu(e);
			setContextMenuNewEntity(menu, name);
		}
		menu.PopupMenu(new Variant(name), new Variant(0), new Variant(p.x), new Variant(p.y));
	}

	/** Before the row menu shows: the tools for selected records need a selection. */
	protected void onPrePostRowMenu(MouseDownEvent e)
	{
		boolean selected = getSelectedID() != null;
		for (int t : new int[] { TOOL_OPEN, TOOL_COPY, TOOL_DELETE })
			getContextMenuEx().setEnabled(t, selected);
	}

	/** Before the header menu shows: sorting needs a column. */
	protected void onPrePostColumnHeaderMenu(MouseDownEvent e)
	{
		getContextMenuEx().setEnabled(TOOL_SORT_UP, contextColumn != null);
		getContextMenuEx().setEnabled(TOOL_SORT_DOWN, contextColumn != null);
	}

	/** Names the menu's New tool after the entity. */
	protected void setContextMenuNewEntity(AppCommandBar menu, String menuName)
	{
		if (getEntityInfo() != null)
			menu.getTool(TOOL_NEW).setCaption(AppUIManager.getLabelText(2246L) + " " + getEntityInfo().getText());
	}

	/** Runs a tool on the records: New, Open, Delete, Copy, Paste, Refresh, and the sort tools. */
	public void execute(Object sender, CommandBarEvent e)
	{
		if (e.handled || e.eventType != AppCommandBar.TOOL_CLICK)
			return;
		e.handled = true;
		switch (e.toolIndex) {
		case TOOL_NEW: newItem(); break;
		case TOOL_OPEN: openItems(2); break;
		case TOOL_DELETE: removeItems(2); break;
		case TOOL_COPY: Clipboard.setDataObject(new DataObject(new AppDataObject(getEntitySet(), getItems(2)))); break;
		case TOOL_PASTE: editPaste(); break;
		case TOOL_REFRESH: refresh(); break;
		case TOOL_SORT_UP: case TOOL_SORT_DOWN: sortColumn(contextColumn, e.toolIndex == TOOL_SORT_UP ? 1 : -1); break;
		default: e.handled = false;
		}
	}

	/** Opens a new record in a data window. */
	public void newItem()
	{
		IAppDataWindow w = AppUIManager.createDataWindow(getEntityInfo());
		if (w != null)
			w.open((AppOID) null, false);
	}

	/** Opens each record (mode 2: the selected ones) in its data window, read only when the grid is. */
	public void openItems(int mode)
	{
		for (AppOID id : getItems(mode)) {
			IAppDataWindow w = AppUIManager.createDataWindow(getEntityInfo(), id);
			if (w != null)
				w.open(id, readOnly);
		}
	}

	/** Deletes the records (mode 2: the selected ones) once the user agrees. */
	public void removeItems(int mode)
	{
		AppOID[] ids = getItems(mode);
		if (ids.length == 0 || readOnly
			|| MessageBox.show(AppMsg.translate(155020L, null, null, ids.length), AppUIManager.getLabelText(1000037L), 52) != DialogResult.YES)
			return;
		for (AppOID id : ids)
			entitySet.delete(id, true);
		reload();
	}

	/** A grid of records takes nothing pasted; a viewer of a special view overrides this. */
	public void editPaste() {}

	/** Refresh: onBeforeRefresh, then the records are read again. */
	public void refresh()
	{
		onBeforeRefresh();
		reload();
	}

	protected void onBeforeRefresh() {}

	protected void onStartDrag()
	{
		AppOID[] selected = items(true);
		if (selected.length > 0)
			doDragDrop(new AppDataObject(entitySet, selected), DragDropEffect.COPY | DragDropEffect.MOVE);
	}
}
