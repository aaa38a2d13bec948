// Stand-in for the toolkit's DragEvent: the dragged data, keys and mouse buttons, screen point and effect.
package com.ms.wfc.ui;

import com.ms.wfc.app.IDataObject;
import com.ms.wfc.core.Event;

public class DragEvent extends Event {
	public IDataObject data;
	/** 1 left button, 2 right, 4 Shift, 8 Ctrl, 16 middle, 32 Alt. */
	public int keyState;
	public int x, y, allowedEffect, effect;

	public DragEvent(IDataObject data, int keyState, int x, int y, int allowedEffect, int effect) {
		this.data = data;
		this.keyState = keyState;
		this.x = x;
		this.y = y;
		this.allowedEffect = allowedEffect;
		this.effect = effect;
	}
}
