/*
 * Gives static access to the database rules through one instance built when the class loads; the
 * other static methods forward to its inherited lookups, save and remove.
 */
package com.hp.ifc.rep.rules.dbrules;

import com.hp.ifc.rep.rules.AppAbstractRules;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;

/**
 * The database rules (records of entity 281481595191297), cached on the client; the server runs them.
 */
public final class AppDBRules extends AppAbstractRules
{
	public static final long ENTITY = 281481595191297L;
	private static final AppDBRules singleton = new AppDBRules();

	private AppDBRules()
	{
		// Ties the instance to the entity whose records hold the rules.
		super(ENTITY);
	}

	public static AppDBRules getSingleton() { return singleton; }
	public static AppDBRuleInfo getRule(AppOID id) { return (AppDBRuleInfo) singleton.rule(id); }
	public static AppOID[] getRuleIDsFromAppEntity(AppOID entity) { return singleton.ids(entity); }
	public static void saveRule(AppSession session, AppDBRuleInfo rule) { singleton.save(session, rule); }
	public static void removeRule(AppSession session, AppDBRuleInfo rule) { singleton.remove(session, rule); }

	/**
	 * Saves in array order, one call per rule; a null array throws NullPointerException.
	 */
	public static void saveRules(AppSession session, AppDBRuleInfo[] rules)
	{
		for (AppDBRuleInfo r : rules)
			singleton.save(session, r);
	}
}
