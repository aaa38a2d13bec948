package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.app.Clipboard;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.ui.MessageBox;

/**
 * A grid of the records of an entity that meet a where clause (and the filter, an attribute's
 * value), found through the session's entity home: the view's fields, else the visible
 * attributes. It runs the console's commands on its records; a viewer of a special view
 * overrides them.
 */
public class AppTableView extends AppGridView
{
	/** The console's tools. */
	public static final int TOOL_OPEN = 1, TOOL_REFRESH = 3, TOOL_COPY = 12, TOOL_PASTE = 26, TOOL_DELETE = 48, TOOL_NEW = 61;

	private IAppViewInfo viewInfo;
	private AppEntityInfo entityInfo;
	private AppWhere where;
	private AppOID filterAttribute;
	private Object filterValue;

	public void setEntityInfo(AppEntityInfo info)
	{
		entityInfo = info;
	}

	public AppEntityInfo getEntityInfo()
	{
		return entityInfo;
	}

	public void setViewInfo(IAppViewInfo view)
	{
		viewInfo = view;
		if (view != null)
			entityInfo = view.getEntityInfo();
	}

	public IAppViewInfo getViewInfo()
	{
		return viewInfo;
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

	/** The where clause with the filter. */
	private AppWhere query()
	{
		AppWhere q = new AppWhere();
		q.merge(where);
		if (filterAttribute != null)
			q.putValue(AppWhere.AND, new AppCriterium(filterAttribute.longValue(), filterValue));
		return q;
	}

	/** Shows the records that meet the where clause (all when null). */
	public void load(AppWhere w)
	{
		where = w;
		load();
	}

	public void load()
	{
		AppAttributeSelection columns = getVisibleColumns(entityInfo);
		if (viewInfo != null) {
			columns = new AppAttributeSelection(entityInfo.getPrimaryKeyID());
			for (AppFieldInfo f : viewInfo.getFields())
				columns.putValue(f.getPath());
		}
		setEntitySet(AppUIManager.getSession().getEntityHome(entityInfo.getID()).find(columns, query()), columns);
	}

	/** Finds the records again, so that new ones show and deleted ones go. */
	public void reload()
	{
		IAppEntitySet set = getEntitySet();
		if (set != null)
			set.refresh(set.getAttributeSelection(), query());
		super.reload();
	}

	/** Refresh: onBeforeRefresh, then the records are found again. */
	public void refresh()
	{
		onBeforeRefresh();
		reload();
	}

	protected void onBeforeRefresh() {}

	/** Runs the console's tools on the records: New, Open, Delete, Copy, Paste and Refresh. */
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
		default: e.handled = false;
		}
	}

	/** Opens a new record in a data window. */
	public void newItem()
	{
		IAppDataWindow w = AppUIManager.createDataWindow(entityInfo);
		if (w != null)
			w.open((AppOID) null, false);
	}

	/** Opens each record (mode 2: the selected ones) in its data window. */
	public void openItems(int mode)
	{
		for (AppOID id : getItems(mode)) {
			IAppDataWindow w = AppUIManager.createDataWindow(entityInfo, id);
			if (w != null)
				w.open(id, false);
		}
	}

	/** Deletes the records (mode 2: the selected ones) once the user agrees. */
	public void removeItems(int mode)
	{
		AppOID[] ids = getItems(mode);
		if (ids.length == 0 || getReadOnly()
			|| MessageBox.show(AppMsg.translate(155020L, null, null, ids.length), AppUIManager.getLabelText(1000037L), 52) != 6)
			return;
		for (AppOID id : ids)
			getEntitySet().delete(id, true);
		reload();
	}

	/** A table of records takes nothing pasted; a viewer of a special view overrides this. */
	public void editPaste() {}
}
