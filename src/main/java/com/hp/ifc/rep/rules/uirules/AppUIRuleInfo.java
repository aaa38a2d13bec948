package com.hp.ifc.rep.rules.uirules;

import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppAbstractRuleInfo;
import com.hp.ifc.rep.rules.AppRuleConditionCompound;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.types.AppOID;
import java.util.Vector;

/**
 * A UI rule: it runs in the data windows of its entity, on the events AppUIRuleEventTypeEnum lists.
 */
public class AppUIRuleInfo extends AppAbstractRuleInfo
{
	public AppUIRuleInfo()
	{
	}

	public AppUIRuleInfo(String name, AppOID entityID, AppRuleConditionCompound expression, IAppActionInfo[] actions,
		AppRuleActionRefInfo[] actionRefs, AppOID category, boolean blocked, int sortOrder, Vector eventTypes)
	{
		super(name, entityID, expression, actions, actionRefs, category, blocked, sortOrder, eventTypes);
	}

	protected String getEventTypeName(int type)
	{
		return AppUIRuleEventTypeEnum.toString(type);
	}
}
