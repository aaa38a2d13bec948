// Stand-in for the toolkit's DragEventHandler: a delegate for handlers taking (Object sender, DragEvent e).
package com.ms.wfc.ui;

import com.ms.lang.Delegate;

public final class DragEventHandler extends Delegate {
	public DragEventHandler(Object target, String name) { super(target, name); }

	public void invoke(Object sender, DragEvent e) { invokeHelper(new Object[] {sender, e}); }
}
