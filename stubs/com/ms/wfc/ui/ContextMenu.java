// Stand-in for the toolkit's ContextMenu: shown as a JPopupMenu over a control or at a screen point.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ContextMenu extends Menu {
	/** Raises Popup and shows the items at p, relative to the control, or on the screen when the control is null. */
	public void show(Control c, Point p) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(() -> show(c, p));
			return;
		}
		onPopup(Event.EMPTY);
		JPopupMenu pm = new JPopupMenu();
		fill(pm);
		if (c != null) {
			if (c.peer.isShowing()) pm.show(c.peer, p.x, p.y);
			return;
		}
		Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (w != null && !w.isShowing()) w = null;
		for (Window k : Window.getWindows()) if (w == null && k.isShowing()) w = k;
		if (w == null) {
			pm.setLocation(p.x, p.y);
			pm.setVisible(true);
			return;
		}
		java.awt.Point q = new java.awt.Point(p.x, p.y);
		SwingUtilities.convertPointFromScreen(q, w);
		pm.show(w, q.x, q.y);
	}
}
