// Stand-in for the WFC toolkit's HashTable: keys by equals/hashCode, enumerated in insertion order.
package com.ms.wfc.util;

import java.lang.reflect.Array;
import java.util.LinkedHashMap;

public class HashTable {
	private final LinkedHashMap<Object, Object> map;

	public HashTable() { this(16); }
	public HashTable(int capacity) { map = new LinkedHashMap<>(capacity); }

	public void setValue(Object key, Object value) { map.put(key, value); }
	public Object getValue(Object key) { return map.get(key); }
	public void removeValue(Object key) { map.remove(key); }
	public void removeAllValues() { map.clear(); }
	public boolean containsKey(Object key) { return map.containsKey(key); }
	public int getSize() { return map.size(); }
	public boolean getEmpty() { return map.isEmpty(); }

	/** The values as a new array of the given component type. */
	public Object getValues(Class<?> type) {
		return map.values().toArray((Object[]) Array.newInstance(type, map.size()));
	}

	public IEnumerator getValueEnumerator() { return new ArrayEnumerator(map.values().toArray()); }
}
