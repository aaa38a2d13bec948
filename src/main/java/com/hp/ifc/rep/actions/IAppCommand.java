package com.hp.ifc.rep.actions;

/**
 * What an action does when it is run.
 */
public interface IAppCommand
{
	void execute(IAppActionInfo info);
}
