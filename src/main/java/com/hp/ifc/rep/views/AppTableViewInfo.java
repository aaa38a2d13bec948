package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;

/**
 * A view that shows the records as rows of a table (type 1), in an AppTableView.
 */
public class AppTableViewInfo extends AppAbstractViewInfo
{
	/** Whether the grid shows how its rows are grouped. */
	private boolean showGroupByBox = true;
	private boolean allowEdit = true, allowDelete = true;
	private int defaultGroupMode = 1;

	/** A view with the id and caption label defTypeID, for the role. */
	public AppTableViewInfo(AppOID id, AppOID defTypeID, AppRoleInfo role)
	{
		super(id, defTypeID);
	}

	public int getType() { return 1; }
	public boolean getShowGroupByBox() { return showGroupByBox; }
	public void setShowGroupByBox(boolean v) { showGroupByBox = v; }
	/** Whether the viewer lets the records be changed (opened for editing, pasted). */
	public boolean getAllowEdit() { return allowEdit; }
	public void setAllowEdit(boolean v) { allowEdit = v; }
	/** Whether the Delete key deletes the selected records. */
	public boolean getAllowDelete() { return allowDelete; }
	public void setAllowDelete(boolean v) { allowDelete = v; }
	/** 1 shows the rows grouped by the groups, 0 not grouped. */
	public int getDefaultGroupMode() { return defaultGroupMode; }
	public void setDefaultGroupMode(int v) { defaultGroupMode = v; }

	public static class TypeInfo extends AppAbstractViewInfo.TypeInfo
	{
		public Class getViewerClass()
		{
			return com.hp.ifc.ui.AppTableView.class;
		}
	}
}
