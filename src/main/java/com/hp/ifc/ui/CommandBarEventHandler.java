package com.hp.ifc.ui;

import com.ms.lang.Delegate;

/**
 * A delegate for command handlers taking (Object sender, CommandBarEvent e).
 */
public final class CommandBarEventHandler extends Delegate
{
	public CommandBarEventHandler(Object target, String name)
	{
		super(target, name);
	}

	public void invoke(Object sender, CommandBarEvent e)
	{
		invokeHelper(new Object[] { sender, e });
	}
}
