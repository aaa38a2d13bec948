/*
 * Table view of custom code types with one column; building it needs a current session, whose role
 * it is given.
 */
package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;

/**
 * The types of custom code.
 */
public class AppCustomCodeTypeViewInfo extends AppTableViewInfo
{
	public AppCustomCodeTypeViewInfo()
	{
		super(new AppOID(7000001510L), new AppOID(7000001510L), AppUIManager.getSession().getRoleInfo());
		// The single column follows a path of just one attribute id.
		setFields(new AppFieldInfo[] { new AppFieldInfo(new AppOID[] { new AppOID(7000001511L) }) });
	}
}
