// Stand-in for the WFC toolkit's IEnumerator: walks the items of a collection.
package com.ms.wfc.util;

public interface IEnumerator {
	boolean hasMoreItems();
	Object nextItem();
	void reset();
}
