// Stand-in for the toolkit's Component: the base of controls and menus, keeping event handlers by key.
package com.ms.wfc.core;

import com.ms.lang.Delegate;
import java.util.HashMap;

public class Component implements IComponent {
	private final HashMap<Object, Delegate> handlers = new HashMap<>();

	protected void addEventHandler(Object key, Delegate d) { handlers.put(key, Delegate.combine(handlers.get(key), d)); }

	protected void removeEventHandler(Object key, Delegate d) {
		Delegate r = Delegate.remove(handlers.get(key), d);
		if (r == null) handlers.remove(key);
		else handlers.put(key, r);
	}

	/** The handlers for the key combined into one delegate, or null. */
	protected Delegate getEventHandler(Object key) { return handlers.get(key); }

	/** Calls the handlers for the key with (this, e). */
	protected final void raise(Object key, Event e) {
		Delegate d = handlers.get(key);
		if (d != null) d.invokeHelper(new Object[] {this, e});
	}

	public void dispose() {}
}
