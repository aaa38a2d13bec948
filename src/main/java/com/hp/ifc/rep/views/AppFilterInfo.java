package com.hp.ifc.rep.views;

import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppSession;
import java.util.ArrayList;

/**
 * The filter of a view: conditions that must all hold.
 */
public class AppFilterInfo implements java.io.Serializable
{
	private final ArrayList<AppConditionInfo> conditions = new ArrayList<>();

	public void add(AppConditionInfo c)
	{
		conditions.add(c);
	}

	/** The conditions as the where clause of a load. */
	public AppWhere getWhere(AppSession session)
	{
		AppWhere w = new AppWhere();
		for (AppConditionInfo c : conditions)
			w.putValue(AppWhere.AND, c.toCriterium());
		return w;
	}
}
