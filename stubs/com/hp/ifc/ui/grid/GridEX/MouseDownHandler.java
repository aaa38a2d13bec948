// Stand-in for the GridEX grid's MouseDownHandler: a delegate for handlers taking (Object sender, MouseDownEvent e).
package com.hp.ifc.ui.grid.GridEX;

import com.ms.lang.Delegate;

public final class MouseDownHandler extends Delegate {
	public MouseDownHandler(Object target, String name) { super(target, name); }

	public void invoke(Object sender, MouseDownEvent e) { invokeHelper(new Object[] {sender, e}); }
}
