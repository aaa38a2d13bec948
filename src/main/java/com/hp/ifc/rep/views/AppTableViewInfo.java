package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;

/**
 * A view that shows the records as rows of a table (type 1), in an AppTableView.
 */
public class AppTableViewInfo extends AppAbstractViewInfo
{
	/** Whether the grid offers the box to group rows by dragging a column header there. */
	private boolean showGroupByBox = true;

	/** A view with the id and caption label defTypeID, for the role. */
	public AppTableViewInfo(AppOID id, AppOID defTypeID, AppRoleInfo role)
	{
		super(id, defTypeID);
	}

	public int getType() { return 1; }
	public void setShowGroupByBox(boolean v) { showGroupByBox = v; }

	public static class TypeInfo extends AppAbstractViewInfo.TypeInfo
	{
		public Class getViewerClass()
		{
			return com.hp.ifc.ui.AppTableView.class;
		}
	}
}
