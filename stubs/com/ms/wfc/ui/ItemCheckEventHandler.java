// Stand-in for the toolkit's ItemCheckEventHandler: a delegate for handlers taking (Object sender, ItemCheckEvent e).
package com.ms.wfc.ui;

import com.ms.lang.Delegate;

public final class ItemCheckEventHandler extends Delegate {
	public ItemCheckEventHandler(Object target, String name) { super(target, name); }

	public void invoke(Object sender, ItemCheckEvent e) { invokeHelper(new Object[] {sender, e}); }
}
