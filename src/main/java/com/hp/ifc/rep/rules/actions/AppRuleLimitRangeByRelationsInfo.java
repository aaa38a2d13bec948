package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * Action 11: a reference field of the record may point only to the related records.
 */
public class AppRuleLimitRangeByRelationsInfo extends AppRuleRelationPathInfo
{
	private AppOID attribute;

	public AppRuleLimitRangeByRelationsInfo()
	{
		super(11);
	}

	public AppOID getAttribute() { return attribute; }
	public void setAttribute(AppOID a) { attribute = a; }

	protected String getDescription()
	{
		return AppObjectModel.getPathText(new AppOID[] { attribute }) + " - " + super.getDescription();
	}
}
