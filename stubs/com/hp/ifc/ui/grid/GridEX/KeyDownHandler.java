// Stand-in for the GridEX grid's KeyDownHandler: a delegate for handlers taking (Object sender, KeyDownEvent e).
package com.hp.ifc.ui.grid.GridEX;

import com.ms.lang.Delegate;

public final class KeyDownHandler extends Delegate {
	public KeyDownHandler(Object target, String name) { super(target, name); }

	public void invoke(Object sender, KeyDownEvent e) { invokeHelper(new Object[] {sender, e}); }
}
