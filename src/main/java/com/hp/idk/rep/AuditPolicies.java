package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppSession;

/**
 * The audit policies, kept by the server as repository infos of the kind "auditpolicy", one per
 * entity under the entity's id.
 */
public final class AuditPolicies
{
	public static final String KIND = "auditpolicy";

	private AuditPolicies() {}

	/** Copies of all policies, to be edited and handed back to updateAuditPolicies (they are always read anew). */
	public static Object[] getCopyOfAllAuditPolicies(boolean fresh)
	{
		return (Object[]) AppUtilities.clone(AppUIManager.getSession().getInfos(KIND));
	}

	/** The policy of the entity, or null. */
	public static AuditPolicy getAuditPolicy(AppSession session, AppOID entity)
	{
		return (AuditPolicy) session.getInfo(KIND, entity);
	}

	public static void updateAuditPolicies(AppSession session, AuditPolicy[] policies)
	{
		for (AuditPolicy p : policies)
			session.putInfo(KIND, p.getEntityID(), (AuditPolicy) AppUtilities.clone(p));
	}
}
