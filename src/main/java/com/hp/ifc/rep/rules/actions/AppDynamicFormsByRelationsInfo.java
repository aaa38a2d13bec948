package com.hp.ifc.rep.rules.actions;

/**
 * Action 12: opens the related records in their data windows.
 */
public class AppDynamicFormsByRelationsInfo extends AppRuleRelationPathInfo
{
	public AppDynamicFormsByRelationsInfo()
	{
		super(12);
	}
}
