package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.types.AppOID;

/**
 * A view of a code entity whose records form a tree through its parent attribute (type 2): the
 * records with the default-show attribute and the parent.
 */
public class AppTreeViewInfo extends AppTableViewInfo
{
	public AppTreeViewInfo(AppOID id, AppOID defTypeID, AppRoleInfo role)
	{
		super(id, defTypeID, role);
		setFields(new AppFieldInfo[] { new AppFieldInfo(new AppOID[] { getEntityInfo().getDefaultShowAttributeID() }),
			new AppFieldInfo(new AppOID[] { getEntityInfo().getParentAttributeID(), getEntityInfo().getDefaultShowAttributeID() }) });
	}

	public int getType() { return 2; }
}
