// Stand-in for the toolkit's ItemCheckEvent: an item's check state about to change (0 unchecked, 1 checked).
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class ItemCheckEvent extends Event {
	public int index, newValue, currentValue;

	public ItemCheckEvent(int index, int newValue, int currentValue) {
		this.index = index;
		this.newValue = newValue;
		this.currentValue = currentValue;
	}
}
