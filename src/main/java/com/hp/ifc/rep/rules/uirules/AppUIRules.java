package com.hp.ifc.rep.rules.uirules;

import com.hp.ifc.rep.rules.AppAbstractRules;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The UI rules (records of entity 281481206431748), cached on the client.
 */
public final class AppUIRules extends AppAbstractRules
{
	public static final long ENTITY = 281481206431748L;
	private static final AppUIRules singleton = new AppUIRules();

	private AppUIRules()
	{
		super(ENTITY);
	}

	public static AppUIRules getSingleton() { return singleton; }

	public static AppUIRuleInfo[] getRules()
	{
		return Arrays.copyOf(singleton.rules(), singleton.rules().length, AppUIRuleInfo[].class);
	}

	public static AppUIRuleInfo getRule(AppOID id) { return (AppUIRuleInfo) singleton.rule(id); }
	public static AppOID[] getRuleIDsFromAppEntity(AppOID entity) { return singleton.ids(entity); }
	public static void saveRule(AppSession session, AppUIRuleInfo rule) { singleton.save(session, rule); }
	public static void removeRule(AppSession session, AppUIRuleInfo rule) { singleton.remove(session, rule); }

	public static void saveRules(AppSession session, AppUIRuleInfo[] rules)
	{
		for (AppUIRuleInfo r : rules)
			singleton.save(session, r);
	}

	/**
	 * The entity's unblocked rules for the event, by sort order; for a field change, only those
	 * that one of the changed attributes (the ids) triggers. Null when there are none. The list
	 * control the event came from does not narrow them.
	 */
	public static AppUIRuleInfo[] getInfosForEntityAndAction(AppOID entity, int eventType, AppOID[] ids, Object listControl)
	{
		List<AppUIRuleInfo> l = new ArrayList<>();
		for (AppOID id : getRuleIDsFromAppEntity(entity)) {
			AppUIRuleInfo r = getRule(id);
			if (!r.getBlocked() && r.hasEventType(eventType)
				&& (eventType != AppUIRuleEventTypeEnum.FIELD_CHANGED || ids != null && !java.util.Collections.disjoint(Arrays.asList(ids), Arrays.asList(r.getTriggerAttributes()))))
				l.add(r);
		}
		return l.isEmpty() ? null : l.toArray(new AppUIRuleInfo[0]);
	}
}
