// Stand-in for the GridEX grid's KeyDown event data: the key pressed in the grid.
package com.hp.ifc.ui.grid.GridEX;

import com.ms.wfc.core.Event;

public class KeyDownEvent extends Event {
	/** The key code; a handler that sets it to 0 drops the key. */
	public final short[] KeyCode;
	/** 1 Shift, 2 Ctrl, 4 Alt. */
	public final short Shift;

	public KeyDownEvent(short[] keyCode, short shift) {
		KeyCode = keyCode;
		Shift = shift;
	}
}
