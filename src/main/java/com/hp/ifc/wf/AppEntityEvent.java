package com.hp.ifc.wf;

import com.hp.ifc.types.AppOID;

/**
 * What happened to an entity: a value changed (with its attribute), the changes made in a
 * window were handed to it, the entity was saved, or the edit was cancelled and the values restored.
 */
public class AppEntityEvent
{
	public static final int VALUE_CHANGED = 1;
	public static final int TRANSFERRED = 2;
	public static final int SAVED = 3;
	public static final int CANCELLED = 4;

	public final int reason;
	public final AppOID attribute;

	public AppEntityEvent(int reason, AppOID attribute)
	{
		this.reason = reason;
		this.attribute = attribute;
	}
}
