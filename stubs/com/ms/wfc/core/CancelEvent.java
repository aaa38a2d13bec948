// Stand-in for the toolkit's CancelEvent: event data a handler can cancel.
package com.ms.wfc.core;

public class CancelEvent extends Event {
	public boolean cancel;

	public CancelEvent() {}

	public CancelEvent(boolean cancel) { this.cancel = cancel; }
}
