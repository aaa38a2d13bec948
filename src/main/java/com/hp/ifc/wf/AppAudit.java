package com.hp.ifc.wf;

import com.hp.idk.rep.AuditPolicies;
import com.hp.idk.rep.AuditPolicy;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The audit trail, kept as repository infos of the kind "audit". A save audits the attributes
 * that the entity's audit policy names. While a property sheet saves
 * settings records, it names them (PROPERTYSHEET_CONTEXT), their entity (setting) and the
 * fields to audit with their captions (FIELD); each save of such a record then audits the
 * changed fields.
 */
public final class AppAudit
{
	public static final String KIND = "audit";
	public static final long ADDED = 633318752190539L, CHANGED = 633318752190542L, REMOVED = 633318752190545L;
	public static final AppOID EMPTYID = new AppOID(0);

	public static String PROPERTYSHEET_CONTEXT;
	public static final Map<AppOID, String> FIELD = new HashMap<>();
	public static AppOID setting;

	/** One audit record. */
	public record Entry(long time, String user, long entity, long instance, long action, String text) implements Serializable {}

	private AppAudit() {}

	public static void audit(AppSession session, AppOID entity, AppOID instance, long action, String text)
	{
		session.putInfo(KIND, session.newOID(), new Entry(System.currentTimeMillis(), session.getApplAccount().getLoginName(),
			entity.longValue(), instance == null ? 0 : instance.longValue(), action, text));
	}

	/** The text of an audit action: added, changed or removed. */
	public static String getActionText(long action)
	{
		return AppDictionary.getInstance().getLabelText(action);
	}

	public static String removeAmpersand(String s)
	{
		return s == null ? null : s.replace("&&", "\u0000").replace("&", "").replace('\u0000', '&');
	}

	/**
	 * Audits the changes a save made: of the attributes the entity's audit policy names, and of
	 * the fields named in FIELD for a record of the setting entity.
	 */
	static void saved(AppEntity e, Map<Long, Object> before, Map<Long, Object> after)
	{
		AuditPolicy policy = AuditPolicies.getAuditPolicy(e.getSession(), e.getEntity());
		for (AppAttributeInfo a : policy == null ? new AppAttributeInfo[0] : e.getEntityInfo().getAttributes()) {
			Object from = before.get(a.getID().longValue()), to = after.get(a.getID().longValue());
			if (policy.audit(AppUtilities.hash(0, a.getID().hashCode())) && !Objects.equals(from, to))
				audit(e.getSession(), e.getEntity(), e.getID(), CHANGED, "Field '" + removeAmpersand(a.getText()) + "' of " + e.getEntityInfo().getText()
					+ " '" + e + "' changed from '" + (from == null ? "" : from) + "' to '" + (to == null ? "" : to) + "'.");
		}
		if (setting == null || !setting.equals(e.getEntity()))
			return;
		for (Map.Entry<AppOID, String> f : FIELD.entrySet()) {
			Object from = before.get(f.getKey().longValue()), to = after.get(f.getKey().longValue());
			if (!Objects.equals(from, to))
				audit(e.getSession(), e.getEntity(), e.getID(), CHANGED, "Field '" + removeAmpersand(f.getValue()) + "' of "
					+ PROPERTYSHEET_CONTEXT + " changed from '" + (from == null ? "" : from) + "' to '" + (to == null ? "" : to) + "'.");
		}
	}
}
