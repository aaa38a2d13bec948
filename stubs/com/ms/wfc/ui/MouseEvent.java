// Stand-in for the toolkit's MouseEvent: button (left 0x100000, right 0x200000, middle 0x400000), clicks, point and wheel delta.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class MouseEvent extends Event {
	static final int LEFT = 0x100000, RIGHT = 0x200000, MIDDLE = 0x400000;
	public int button, clicks, x, y, delta;

	public MouseEvent(int button, int clicks, int x, int y, int delta) {
		this.button = button;
		this.clicks = clicks;
		this.x = x;
		this.y = y;
		this.delta = delta;
	}
}
