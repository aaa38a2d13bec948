package com.hp.ifc.rep.rules.actions;

/**
 * Action 6: runs a command line, made of its parameters with the record's values filled in.
 */
public class AppRuleCmdExecInfo extends AppAbstractRuleActionInfo
{
	private AppRuleParameterInfo[] parameters;

	public AppRuleCmdExecInfo()
	{
		super(6);
	}

	public AppRuleParameterInfo[] getParameters() { return parameters; }
	public void setParameters(AppRuleParameterInfo[] p) { parameters = p; }

	protected String getDescription() { return AppRuleParameterInfo.toText(parameters); }
}
