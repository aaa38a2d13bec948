/*
 * Table view for the UI rule wizard's categories, sharing its entity and both columns with the
 * database rule category view.
 */
package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;

/**
 * The categories the UI rule wizard offers: their text and icon.
 */
public class AppUIRuleCategoryViewInfo extends AppTableViewInfo
{
	public AppUIRuleCategoryViewInfo()
	{
		// Only these first two ids differ from the database rule category view's.
		super(new AppOID(7000001111L), new AppOID(7000014043L), AppUIManager.getSession().getRoleInfo());
		setEntityID(new AppOID(7000001100L));
		setFields(new AppFieldInfo[] { new AppFieldInfo(new AppOID[] { new AppOID(7000001101L) }), new AppFieldInfo(new AppOID[] { new AppOID(7000001102L) }) });
	}
}
