package com.hp.ifc.rep.rules;

import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The rules of one kind, kept by the server as records of the kind's entity: the record's id is
 * the rule's, attribute 28 holds it too and DEFINITION the whole rule, serialized. The rules read
 * are cached until the cache is marked unfresh or dropped.
 */
public abstract class AppAbstractRules
{
	public static final long ID = 21L, RULE_ID = 28L, DEFINITION = 7000001001L;

	private final long entity;
	private AppAbstractRuleInfo[] infos;

	protected AppAbstractRules(long entity)
	{
		this.entity = entity;
	}

	/** Replaces the cache; null makes the next use read the rules again. */
	public synchronized void setInfos(Object[] rules)
	{
		infos = rules == null ? null : Arrays.copyOf(rules, rules.length, AppAbstractRuleInfo[].class);
	}

	/** Reads the rules from the server unless the cache holds them and is fresh. */
	public synchronized void initialize(AppSession session)
	{
		if (infos != null && AppCacheManager.isFresh(entity))
			return;
		AppCacheManager.setFresh(entity);
		AppRecordset rs = session.getEntityHome(entity).load(new AppAttributeSelection(DEFINITION), null);
		List<AppAbstractRuleInfo> l = new ArrayList<>();
		for (int i = 0; i < rs.getRecordCount(); i++, rs.moveNext())
			l.add((AppAbstractRuleInfo) AppUtilities.serializedStringToObject(rs.getField(0).getString()));
		infos = l.toArray(new AppAbstractRuleInfo[0]);
	}

	/** The rules, in the order they were made. */
	protected synchronized AppAbstractRuleInfo[] rules()
	{
		initialize(AppUIManager.getSession());
		return infos;
	}

	protected AppAbstractRuleInfo rule(AppOID id)
	{
		for (AppAbstractRuleInfo r : rules())
			if (r.getID().equals(id))
				return r;
		return null;
	}

	/** The ids of the entity's rules, by sort order. */
	protected AppOID[] ids(AppOID entityID)
	{
		return Arrays.stream(rules()).filter(r -> entityID.equals(r.getEntityID())).sorted(Comparator.comparingInt(AppAbstractRuleInfo::getSortOrder))
			.map(AppAbstractRuleInfo::getID).toArray(AppOID[]::new);
	}

	/** Writes the rule to the server (a new record for a new rule) and drops the cache. */
	protected void save(AppSession session, AppAbstractRuleInfo rule)
	{
		AppEntityHome home = session.getEntityHome(entity);
		IAppEntity e = home.find(null, new AppWhere(ID, rule.getID())).getEntityCount() > 0 ? home.open(rule.getID()) : home.openNew(rule.getID(), null);
		e.setValue(RULE_ID, rule.getID().longValue());
		e.setValue(DEFINITION, AppUtilities.objectToSerializedString(rule));
		e.saveEdit();
		setInfos(null);
	}

	protected void remove(AppSession session, AppAbstractRuleInfo rule)
	{
		session.getEntityHome(entity).find(null, new AppWhere(ID, rule.getID())).delete(rule.getID(), true);
		setInfos(null);
	}
}
