// Stand-in for the toolkit's Event: the base of event data, optionally carrying one value (e.g. a status text).
package com.ms.wfc.core;

public class Event {
	public static final Event EMPTY = new Event();

	public final Object data;

	public Event() { this(null); }

	public Event(Object data) { this.data = data; }
}
