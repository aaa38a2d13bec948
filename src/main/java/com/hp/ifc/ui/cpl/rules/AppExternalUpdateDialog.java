package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.rules.actions.AppRuleExternalUpdateInfo;
import com.ms.wfc.core.Event;

/**
 * Edits an external update: the record to update (a path of references from the record) and
 * the fields of it to set, as a data update does.
 */
public class AppExternalUpdateDialog extends AppDataUpdateDialog
{
	public AppExternalUpdateDialog(AppRuleExternalUpdateInfo info, AppEntityInfo entity)
	{
		super(info != null ? info : new AppRuleExternalUpdateInfo(), entity, AppRuleConditionDialog.picker(7000011030L, 2));
		relation.setAttribute(getActionInfo().getRelation());
	}

	public AppRuleExternalUpdateInfo getActionInfo()
	{
		return (AppRuleExternalUpdateInfo) getDataUpdateInfo();
	}

	protected void onOKClick(Event e)
	{
		getActionInfo().setRelation(relation.getAttribute());
		super.onOKClick(e);
	}
}
