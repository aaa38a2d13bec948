package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppOrderInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.grid._JSColumn;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.com.Variant;

/**
 * A grid of the records of an entity that meet a where clause, the filter (an attribute's value)
 * and the view's filter, found through the session's entity home: the view's fields, sorted and
 * grouped as the view says, else the visible attributes.
 */
public class AppTableView extends AppGridView
{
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
		if (view instanceof AppTableViewInfo)
			setReadOnly(!((AppTableViewInfo) view).getAllowEdit());
	}

	public IAppViewInfo getViewInfo()
	{
		return viewInfo;
	}

	/** The caption: the view's text, else the entity's. */
	public String getText()
	{
		return viewInfo != null ? viewInfo.toString() : entityInfo == null ? "" : entityInfo.getText();
	}

	/** The help topic of the viewer. */
	public int getHelpContextID()
	{
		return 0;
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

	/** Whether the grid shows the groups of its rows (their columns). */
	public boolean getGroupByBoxVisible()
	{
		return viewInfo instanceof AppTableViewInfo && ((AppTableViewInfo) viewInfo).getShowGroupByBox();
	}

	/** The where clause with the filter and the view's filter. */
	private AppWhere query()
	{
		AppWhere q = new AppWhere();
		q.merge(where);
		if (filterAttribute != null)
			q.putValue(AppWhere.AND, new AppCriterium(filterAttribute.longValue(), filterValue));
		if (viewInfo instanceof AppAbstractViewInfo)
			q.merge(((AppAbstractViewInfo) viewInfo).getFilterInfo().getWhere(AppUIManager.getSession()));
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
		if (viewInfo instanceof AppAbstractViewInfo)
			order((AppAbstractViewInfo) viewInfo);
	}

	/** Hides the fields the view hides, shows its groups' columns (when it shows groups) and sorts by its first group or sort key. */
	private void order(AppAbstractViewInfo view)
	{
		boolean grouped = view instanceof AppTableViewInfo && ((AppTableViewInfo) view).getDefaultGroupMode() == 1 && view.getGroups().length > 0;
		for (AppFieldInfo f : view.getFields())
			column(f).setVisible(f.getVisible());
		for (AppOrderInfo g : grouped ? view.getGroups() : new AppOrderInfo[0]) {
			column(g.getField()).setIsGrouped(true);
			column(g.getField()).setVisible(getGroupByBoxVisible());
		}
		AppOrderInfo[] keys = grouped ? view.getGroups() : view.getSortKeys();
		if (keys.length > 0)
			sortColumn(column(keys[0].getField()), keys[0].getDirection());
	}

	/** The column of the field. */
	private _JSColumn column(AppFieldInfo f)
	{
		StringBuilder key = new StringBuilder();
		for (AppOID a : f.getPath())
			key.append(key.length() > 0 ? "." : "").append(a);
		return getColumns().getItem(new Variant(key.toString()));
	}

	/** Finds the records again, so that new ones show and deleted ones go. */
	public void reload()
	{
		IAppEntitySet set = getEntitySet();
		if (set != null)
			set.refresh(set.getAttributeSelection(), query());
		super.reload();
	}
}
