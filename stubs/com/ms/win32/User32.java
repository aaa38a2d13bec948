// Stand-in for the Win32 User32 calls the client makes, mapped to AWT/Swing.
package com.ms.win32;

import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Menu;
import com.ms.wfc.ui.Point;
import java.awt.MouseInfo;
import java.awt.PointerInfo;

public final class User32 {
	private User32() {}

	/** The mouse position on the screen. */
	public static boolean GetCursorPos(POINT p) {
		PointerInfo i = MouseInfo.getPointerInfo();
		if (i == null) return false;
		p.x = i.getLocation().x;
		p.y = i.getLocation().y;
		return true;
	}

	/** Swing paints through its own repaint manager; there is no window drawing to lock, so this only reports success. */
	public static boolean LockWindowUpdate(int hwnd) { return true; }

	/** Shows the context menu with that handle at the screen point; its items raise their Click events. */
	public static boolean TrackPopupMenuEx(int hmenu, int flags, int x, int y, int hwnd, Object params) {
		Menu m = Menu.fromHandle(hmenu);
		if (!(m instanceof ContextMenu)) return false;
		((ContextMenu) m).show(null, new Point(x, y));
		return true;
	}
}
