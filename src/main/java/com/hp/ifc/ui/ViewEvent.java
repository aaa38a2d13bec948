package com.hp.ifc.ui;

import com.ms.wfc.core.Event;

/**
 * Raised by a viewer when the user changed its view (a layout change that becomes the user's view).
 */
public class ViewEvent extends Event
{
	public final Object source;

	public ViewEvent(Object source)
	{
		this.source = source;
	}
}
