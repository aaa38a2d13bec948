// Stand-in helper for the WFC toolkit's collections: an IEnumerator over a snapshot of the items.
package com.ms.wfc.util;

import java.util.NoSuchElementException;

class ArrayEnumerator implements IEnumerator {
	private final Object[] items;
	private int next;

	ArrayEnumerator(Object[] items) { this.items = items; }

	public boolean hasMoreItems() { return next < items.length; }
	public void reset() { next = 0; }

	public Object nextItem() {
		if (next >= items.length)
			throw new NoSuchElementException();
		return items[next++];
	}
}
