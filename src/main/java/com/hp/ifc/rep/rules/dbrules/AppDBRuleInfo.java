package com.hp.ifc.rep.rules.dbrules;

import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.AppAbstractRuleInfo;
import com.hp.ifc.rep.rules.AppRuleConditionCompound;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.types.AppOID;
import java.util.Vector;

/**
 * A database rule: the server runs it when a record of its entity is inserted or updated, or
 * when it is started by hand (AppRuleEventTypeEnum).
 */
public class AppDBRuleInfo extends AppAbstractRuleInfo
{
	public AppDBRuleInfo()
	{
	}

	public AppDBRuleInfo(String name, AppOID entityID, AppRuleConditionCompound expression, IAppActionInfo[] actions,
		AppRuleActionRefInfo[] actionRefs, AppOID category, boolean blocked, int sortOrder, Vector eventTypes)
	{
		super(name, entityID, expression, actions, actionRefs, category, blocked, sortOrder, eventTypes);
	}

	protected String getEventTypeName(int type)
	{
		return AppRuleEventTypeEnum.toString(type);
	}
}
