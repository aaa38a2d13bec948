package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;

/**
 * The custom code (the program's scripts): name, type and category; the view shown for custom code by default.
 */
public class AppCustomCodeViewInfo extends AppTableViewInfo
{
	public AppCustomCodeViewInfo()
	{
		super(new AppOID(633318814646814L), new AppOID(633318814646814L), AppUIManager.getSession().getRoleInfo());
		setFields(new AppFieldInfo[] { new AppFieldInfo(new AppOID[] { new AppOID(7000001501L) }), new AppFieldInfo(new AppOID[] { new AppOID(7000001502L), new AppOID(7000001511L) }), new AppFieldInfo(new AppOID[] { new AppOID(7000001503L), new AppOID(7000001521L) }) });
	}
}
