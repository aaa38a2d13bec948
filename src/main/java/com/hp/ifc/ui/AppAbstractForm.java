package com.hp.ifc.ui;

import com.ms.wfc.ui.Form;

/**
 * The base of the client's windows.
 */
public abstract class AppAbstractForm extends Form
{
	/** Brings the window in front of the others. */
	public void moveToFront()
	{
		bringToFront();
	}
}
