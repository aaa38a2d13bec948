package com.hp.ifc.wf;

/**
 * Told of what happens to an entity it listens to.
 */
public interface IAppEntityListener
{
	void entityEvent(IAppEntity entity, AppEntityEvent event);
}
