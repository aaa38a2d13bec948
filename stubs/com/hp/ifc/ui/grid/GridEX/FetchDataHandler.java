// Stand-in for the GridEX grid's FetchDataHandler: a delegate for handlers taking (Object sender, FetchDataEvent e).
package com.hp.ifc.ui.grid.GridEX;

import com.ms.lang.Delegate;

public final class FetchDataHandler extends Delegate {
	public FetchDataHandler(Object target, String name) { super(target, name); }

	public void invoke(Object sender, FetchDataEvent e) { invokeHelper(new Object[] {sender, e}); }
}
