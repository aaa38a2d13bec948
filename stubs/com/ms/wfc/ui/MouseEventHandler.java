// Stand-in for the toolkit's MouseEventHandler: a delegate for handlers taking (Object sender, MouseEvent e).
package com.ms.wfc.ui;

import com.ms.lang.Delegate;

public final class MouseEventHandler extends Delegate {
	public MouseEventHandler(Object target, String name) { super(target, name); }

	public void invoke(Object sender, MouseEvent e) { invokeHelper(new Object[] {sender, e}); }
}
