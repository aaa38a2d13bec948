package com.hp.ifc.ui;

import com.hp.ifc.ui.toolbar.ISSTool;
import com.ms.wfc.core.Event;

/**
 * A command of a command bar (event type 5: a tool was clicked); a handler that takes it sets handled.
 */
public class CommandBarEvent extends Event
{
	public final AppCommandBar commandBar;
	public final int eventType;
	public final ISSTool tool;
	public final int toolIndex;
	public boolean handled;

	public CommandBarEvent(AppCommandBar commandBar, int eventType, ISSTool tool)
	{
		this.commandBar = commandBar;
		this.eventType = eventType;
		this.tool = tool;
		this.toolIndex = tool.getID();
	}
}
