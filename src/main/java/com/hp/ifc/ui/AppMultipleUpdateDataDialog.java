package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;

/**
 * The rule of setting one field of many records at once, which the field pickers of changing
 * actions follow.
 */
public final class AppMultipleUpdateDataDialog
{
	private AppMultipleUpdateDataDialog() {}

	/**
	 * Whether the attribute can be set so: the role may update the entity, and the attribute is
	 * offered to users, is not computed, is not the key and is not a set of records.
	 */
	public static boolean isAttributeForMultipleUpdate(AppEntityInfo entity, AppAttributeInfo a)
	{
		return AppUIManager.getSession().getRoleInfo().updateAllowed(entity) && a.isShowInFieldSelector() && !a.isComputed()
			&& a.getSystemType() != AppAttributeInfo.ENTITY_SET && !a.getID().equals(entity.getPrimaryKeyID());
	}
}
