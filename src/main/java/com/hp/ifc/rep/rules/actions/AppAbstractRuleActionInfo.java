package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.actions.IAppActionSortSupport;
import com.hp.ifc.rep.actions.IAppCommand;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.IAppEntity;

/**
 * An action of a rule: its type, its place in the rule's order, whether it is switched off, and
 * the record it runs on. The rule manager runs it by its type, so it has no command of its own.
 */
public abstract class AppAbstractRuleActionInfo extends AppAbstractInfo implements IAppActionInfo, IAppActionSortSupport, Cloneable
{
	private final int type;
	private int sortOrder;
	private boolean disabled;
	private transient IAppEntity paramEntity;
	private transient Object paramParentControl;

	protected AppAbstractRuleActionInfo(int type)
	{
		super(AppOIDFactory.create());
		this.type = type;
	}

	/** What the action does, after its type's name in the list line. */
	protected abstract String getDescription();

	public int getType() { return type; }
	public boolean isEnabled() { return !disabled; }
	public boolean isEnabled(IAppEntity entity) { return isEnabled(); }
	public void setDisabled(boolean v) { disabled = v; }
	public int getSortOrder() { return sortOrder; }
	public void setSortOrder(int v) { sortOrder = v; }
	public IAppEntity getParamEntity() { return paramEntity; }
	public void setParamEntity(IAppEntity e) { paramEntity = e; }
	public Object getParamParentControl() { return paramParentControl; }
	public void setParamParentControl(Object c) { paramParentControl = c; }
	public IAppCommand getCommand() { return null; }
	public String getIconName() { return null; }
	public String toStringEx() { return AppRuleActionTypeEnum.toString(type); }

	/** The line the rule wizards list: the type's name and what the action does. */
	public String toString() { return toStringEx() + ": " + getDescription(); }

	/** A deep copy with the same id and sort order. */
	public Object clone() throws CloneNotSupportedException
	{
		return AppUtilities.clone(this);
	}
}
