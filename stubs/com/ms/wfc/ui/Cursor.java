// Stand-in for the toolkit's Cursor: the wait and default cursors, set on all showing windows.
package com.ms.wfc.ui;

import java.awt.EventQueue;
import java.awt.Window;

public final class Cursor {
	public static final Cursor DEFAULT = new Cursor(java.awt.Cursor.DEFAULT_CURSOR);
	public static final Cursor WAIT = new Cursor(java.awt.Cursor.WAIT_CURSOR);

	private static volatile Cursor current = DEFAULT;
	private final java.awt.Cursor awt;

	private Cursor(int type) { awt = java.awt.Cursor.getPredefinedCursor(type); }

	public static Cursor getCurrent() { return current; }

	/** Makes this the cursor of every showing window. */
	public void setCurrent() {
		current = this;
		Runnable r = () -> {
			for (Window w : Window.getWindows()) if (w.isShowing()) w.setCursor(awt);
		};
		if (EventQueue.isDispatchThread()) r.run();
		else EventQueue.invokeLater(r);
	}
}
