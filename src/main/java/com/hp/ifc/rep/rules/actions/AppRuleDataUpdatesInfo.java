package com.hp.ifc.rep.rules.actions;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Action 7: sets fields of the record, each to a constant, another field's value or a function's result.
 */
public class AppRuleDataUpdatesInfo extends AppAbstractRuleActionInfo
{
	private AppRuleUpdateDataInfo[] updates = new AppRuleUpdateDataInfo[0];

	public AppRuleDataUpdatesInfo()
	{
		this(7);
	}

	protected AppRuleDataUpdatesInfo(int type)
	{
		super(type);
	}

	public AppRuleUpdateDataInfo[] getUpdateDataInfos() { return updates; }
	public void setUpdateDataInfos(AppRuleUpdateDataInfo[] u) { updates = u; }

	protected String getDescription()
	{
		return Arrays.stream(updates).map(String::valueOf).collect(Collectors.joining("; "));
	}
}
