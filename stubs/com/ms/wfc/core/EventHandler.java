// Stand-in for the toolkit's EventHandler: a delegate for handlers taking (Object sender, Event e).
package com.ms.wfc.core;

import com.ms.lang.Delegate;

public final class EventHandler extends Delegate {
	public EventHandler(Object target, String name) { super(target, name); }

	public void invoke(Object sender, Event e) { invokeHelper(new Object[] {sender, e}); }
}
