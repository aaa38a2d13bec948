// Stand-in for the GridEX grid's MouseDown event data: the button pressed over the grid and where.
package com.hp.ifc.ui.grid.GridEX;

import com.ms.wfc.core.Event;

public class MouseDownEvent extends Event {
	/** 1 left, 2 right, 4 middle. */
	public final short Button;
	/** 1 Shift, 2 Ctrl, 4 Alt. */
	public final short Shift;
	/** The point in the grid, in twips. */
	public final int X, Y;

	public MouseDownEvent(short button, short shift, int x, int y) {
		Button = button;
		Shift = shift;
		X = x;
		Y = y;
	}
}
