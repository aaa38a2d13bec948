package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * Action 8: the field of the record may take only the listed values while the rule holds.
 */
public class AppRuleLimitedRangesInfo extends AppAbstractRuleActionInfo
{
	private AppOID attribute;
	private String[] values = new String[0];

	public AppRuleLimitedRangesInfo()
	{
		super(8);
	}

	public AppOID getAttribute() { return attribute; }
	public String[] getValues() { return values; }

	public void setRange(AppOID attribute, String[] values)
	{
		this.attribute = attribute;
		this.values = values;
	}

	protected String getDescription()
	{
		return AppObjectModel.getPathText(new AppOID[] { attribute }) + ": " + String.join(", ", values);
	}
}
