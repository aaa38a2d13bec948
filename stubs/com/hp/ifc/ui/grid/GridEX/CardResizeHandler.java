// Stand-in for the GridEX grid's CardResizeHandler: a delegate for handlers taking (Object sender, CardResizeEvent e).
package com.hp.ifc.ui.grid.GridEX;

import com.ms.lang.Delegate;

public final class CardResizeHandler extends Delegate {
	public CardResizeHandler(Object target, String name) { super(target, name); }

	public void invoke(Object sender, CardResizeEvent e) { invokeHelper(new Object[] {sender, e}); }
}
