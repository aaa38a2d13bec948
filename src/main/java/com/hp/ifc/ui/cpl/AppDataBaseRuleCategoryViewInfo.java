/*
 * Table view for the database rule wizard's categories, built for the current session's role,
 * showing two columns that each follow a one-id path.
 */
package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;

/**
 * The categories the database rule wizard offers: their text and icon.
 */
public class AppDataBaseRuleCategoryViewInfo extends AppTableViewInfo
{
	public AppDataBaseRuleCategoryViewInfo()
	{
		super(new AppOID(7000001110L), new AppOID(7000014042L), AppUIManager.getSession().getRoleInfo());
		// The entity id is set here after construction; the UI rule category view sets the same
		// one.
		setEntityID(new AppOID(7000001100L));
		setFields(new AppFieldInfo[] { new AppFieldInfo(new AppOID[] { new AppOID(7000001101L) }), new AppFieldInfo(new AppOID[] { new AppOID(7000001102L) }) });
	}
}
