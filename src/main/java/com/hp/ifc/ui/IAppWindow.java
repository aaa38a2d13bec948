package com.hp.ifc.ui;

/**
 * A window of the client.
 */
public interface IAppWindow
{
	int getHandle();
}
