package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.rules.actions.AppDynamicFormsByRelationsInfo;

/**
 * Edits a dynamic form action: the relation whose records open in their data windows.
 */
public class AppDynamicFormsByRelationsDialog extends AppGenericRelationsActionDialog
{
	public AppDynamicFormsByRelationsDialog(AppDynamicFormsByRelationsInfo info, AppEntityInfo entity, long titleLabel)
	{
		super(info != null ? info : new AppDynamicFormsByRelationsInfo(), entity, titleLabel);
	}
}
