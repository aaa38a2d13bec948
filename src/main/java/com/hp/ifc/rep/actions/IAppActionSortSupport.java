package com.hp.ifc.rep.actions;

/**
 * An action with a place in the order its rule runs its actions in.
 */
public interface IAppActionSortSupport
{
	int getSortOrder();
	void setSortOrder(int order);
}
