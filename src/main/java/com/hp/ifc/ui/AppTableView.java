package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntitySet;

/**
 * A grid of the records of an entity that meet a where clause, found through the session's entity home.
 */
public class AppTableView extends AppGridView
{
	private AppEntityInfo entityInfo;
	private AppWhere where;

	public void setEntityInfo(AppEntityInfo info)
	{
		entityInfo = info;
	}

	public AppEntityInfo getEntityInfo()
	{
		return entityInfo;
	}

	/** Shows the records that meet the where clause (all when null), with a column per visible attribute. */
	public void load(AppWhere where)
	{
		this.where = where;
		AppAttributeSelection columns = getVisibleColumns(entityInfo);
		setEntitySet(AppUIManager.getSession().getEntityHome(entityInfo.getID()).find(columns, where), columns);
	}

	/** Finds the records again, so that new ones show and deleted ones go. */
	public void reload()
	{
		IAppEntitySet set = getEntitySet();
		if (set != null)
			set.refresh(set.getAttributeSelection(), where);
		super.reload();
	}
}
