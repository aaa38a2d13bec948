// Stand-in for the GridEX grid's FetchIconHandler: a delegate for handlers taking (Object sender, FetchIconEvent e).
package com.hp.ifc.ui.grid.GridEX;

import com.ms.lang.Delegate;

public final class FetchIconHandler extends Delegate {
	public FetchIconHandler(Object target, String name) { super(target, name); }

	public void invoke(Object sender, FetchIconEvent e) { invokeHelper(new Object[] {sender, e}); }
}
