package com.hp.ifc.ui;

import com.ms.lang.Delegate;

/**
 * A delegate for handlers taking (Object sender, ViewEvent e).
 */
public final class ViewEventHandler extends Delegate
{
	public ViewEventHandler(Object target, String name)
	{
		super(target, name);
	}

	public void invoke(Object sender, ViewEvent e)
	{
		invokeHelper(new Object[] { sender, e });
	}
}
