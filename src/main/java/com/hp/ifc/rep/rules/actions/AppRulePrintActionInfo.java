package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.sys.AppOIDFactory;

/**
 * Action 4: prints the record; it has a name of its own.
 */
public class AppRulePrintActionInfo extends AppAbstractRuleActionInfo
{
	private String name;

	public AppRulePrintActionInfo()
	{
		super(4);
	}

	public void setNewID() { setID(AppOIDFactory.create()); }
	public void setName(String n) { name = n; }

	protected String getDescription() { return name; }
}
