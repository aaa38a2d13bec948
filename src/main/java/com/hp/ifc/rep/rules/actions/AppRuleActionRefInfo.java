package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.actions.AppAbstractActionInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.actions.IAppActionSortSupport;
import com.hp.ifc.types.AppOID;

/**
 * A rule's reference to a console action of its entity (types 1, 2 and 5): the rule starts the
 * action, after asking the user when it says so; a blocked reference does not run.
 */
public class AppRuleActionRefInfo implements IAppActionSortSupport, java.io.Serializable
{
	private final AppOID entityID;
	private final AppOID actionID;
	private final int type;
	private final boolean warn;
	private boolean blocked;
	private int sortOrder;

	public AppRuleActionRefInfo(AppOID entityID, AppOID actionID, int type, boolean warn)
	{
		this.entityID = entityID;
		this.actionID = actionID;
		this.type = type;
		this.warn = warn;
	}

	public AppOID getActionID() { return actionID; }
	public int getType() { return type; }
	public boolean showWarning() { return warn; }
	public boolean getBlocked() { return blocked; }
	public void setBlocked(boolean v) { blocked = v; }
	public int getSortOrder() { return sortOrder; }
	public void setSortOrder(int v) { sortOrder = v; }

	/** A new info of the console action, or null when the entity no longer offers it. */
	public IAppActionInfo getActionInfo()
	{
		for (IAppActionInfo a : AppAbstractActionInfo.getActions(AppObjectModel.getEntityInfo(entityID)))
			if (a instanceof AppAbstractActionInfo && ((AppAbstractActionInfo) a).getID().equals(actionID))
				return a;
		return null;
	}

	public String toString()
	{
		IAppActionInfo a = getActionInfo();
		return AppRuleActionTypeEnum.toString(type) + ": " + (a == null ? actionID : a.toStringEx())
			+ (warn ? " (" + AppDictionary.getInstance().getLabelText(7000011003L) + ")" : "");
	}
}
