package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import java.util.HashSet;

/**
 * Whether the records of an entity are audited, and which attributes: each known by a key
 * (AppUtilities.hash of its path), as the audit-policy dialog lists them.
 */
public class AuditPolicy implements java.io.Serializable
{
	private final AppOID entityID;
	private boolean audit;
	private final HashSet<Integer> keys = new HashSet<>();

	/** The keys may be null (no attribute is audited). */
	public AuditPolicy(AppOID entityID, boolean audit, Object keys)
	{
		this.entityID = entityID;
		this.audit = audit;
		if (keys != null)
			this.keys.addAll((java.util.Collection<Integer>) keys);
	}

	public AppOID getEntityID() { return entityID; }
	public boolean audit() { return audit; }
	public void setAudit(boolean v) { audit = v; }

	/** Whether the entity is audited and the attribute of the key with it. */
	public boolean audit(int key)
	{
		return audit && keys.contains(key);
	}

	public void setAudit(int key, boolean on)
	{
		if (on)
			keys.add(key);
		else
			keys.remove(key);
	}
}
