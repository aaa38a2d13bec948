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
import com.hp.ifc.util.marshal.AppWhere;
import com.ms.com.Variant;

/**
 * The viewer of table views: a grid of the records of an entity that meet a where clause, the
 * filter (an attribute's value) and the view's filter, found through the session's entity home:
 * the view's fields, sorted and grouped as the view says, else the visible attributes.
 */
public class AppTableView extends AppGridView implements IAppDataViewer
{
	private IAppViewInfo viewInfo;
	private AppEntityInfo entityInfo;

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

	/** Whether the grid shows the groups of its rows (their columns). */
	public boolean getGroupByBoxVisible()
	{
		return viewInfo instanceof AppTableViewInfo && ((AppTableViewInfo) viewInfo).getShowGroupByBox();
	}

	/** Shows the records that meet the where clause (all when null). */
	public void load(AppWhere w)
	{
		setWhere(w);
		load();
	}

	public void load()
	{
		load(this, this, getWhere());
	}

	/**
	 * Reads the records of the viewer's view (or, without a view, of the grid's entity) that meet
	 * the where clause, the grid's filter and the view's filter into the grid: the view's fields,
	 * sorted and grouped as the view says, else the entity's visible attributes.
	 */
	public static void load(AppGridView grid, IAppDataViewer viewer, AppWhere where)
	{
		IAppViewInfo view = viewer.getViewInfo();
		AppEntityInfo entity = view != null ? view.getEntityInfo() : grid.getEntityInfo();
		AppAttributeSelection columns = view instanceof AppAbstractViewInfo ? ((AppAbstractViewInfo) view).toAttributeSelection() : getVisibleColumns(entity);
		grid.setEntitySet(AppUIManager.getSession().getEntityHome(entity.getID()).find(columns, query(grid, view, where)), columns);
		if (grid instanceof AppTableView && view instanceof AppAbstractViewInfo)
			((AppTableView) grid).order((AppAbstractViewInfo) view);
	}

	/** The where clause with the grid's filter and the view's filter. */
	static AppWhere query(AppGridView grid, IAppViewInfo view, AppWhere where)
	{
		AppWhere q = grid.query(where);
		if (view instanceof AppAbstractViewInfo && !grid.getIgnoreFilter())
			q.merge(((AppAbstractViewInfo) view).getFilterInfo().getWhere(AppUIManager.getSession()));
		return q;
	}

	/** Lets the user change the viewer's view: its fields and its look (customizers 1 and 6). */
	public static void customize(AppGridView grid, IAppDataViewer viewer)
	{
		ViewUtils.customize(grid, viewer, 1, 6);
	}

	public void customize()
	{
		if (AppDataViewManager.customizeViewAllowed(viewInfo))
			customize(this, this);
	}

	/** Finds the records again, so that new ones show and deleted ones go. */
	public void reload()
	{
		if (getEntitySet() != null)
			getEntitySet().refresh(getEntitySet().getAttributeSelection(), query(this, getViewInfo(), getWhere()));
		else
			super.reload();
	}

	/** Hides the fields the view hides, shows its groups' columns (when it shows groups) and sorts by its first group or sort key. */
	void order(AppAbstractViewInfo view)
	{
		boolean grouped = view instanceof AppTableViewInfo && ((AppTableViewInfo) view).getDefaultGroupMode() == 1 && view.getGroups().length > 0;
		for (AppFieldInfo f : view.getFields())
			if (column(f) != null && !f.getVisible()) // the primary key has none; a viewer may hide more
				column(f).setVisible(false);
		for (AppOrderInfo g : grouped ? view.getGroups() : new AppOrderInfo[0]) {
			column(g.getFieldInfo()).setIsGrouped(true);
			column(g.getFieldInfo()).setVisible(getGroupByBoxVisible());
		}
		AppOrderInfo[] keys = grouped ? view.getGroups() : view.getSortKeys();
		if (keys.length > 0)
			sortColumn(column(keys[0].getFieldInfo()), keys[0].getDirection());
	}

	/** The column of the field. */
	private _JSColumn column(AppFieldInfo f)
	{
		StringBuilder key = new StringBuilder();
		for (AppOID a : f.getPath())
			key.append(key.length() > 0 ? "." : "").append(a);
		return getColumns().getItem(new Variant(key.toString()));
	}

}
