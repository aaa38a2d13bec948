package com.hp.ifc.rep.actions;

import com.hp.ifc.wf.IAppEntity;

/**
 * An action: a console action offered on an entity's records, or an action of a rule.
 */
public interface IAppActionInfo
{
	/** The kind of action; console actions are 1. */
	int getType();

	/** False when the action was switched off. */
	boolean isEnabled();

	/** Whether the action can run on the record (with the parameters set). */
	boolean isEnabled(IAppEntity entity);

	IAppCommand getCommand();
	String getIconName();

	/** The action's caption. */
	String toStringEx();

	/** The record the action runs on. */
	void setParamEntity(IAppEntity entity);

	/** The window or control the action is run from. */
	void setParamParentControl(Object parent);
}
