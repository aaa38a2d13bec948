// Hash table keyed by equals/hashCode, in insertion order; null values are allowed (usable as a set).
package com.hp.ifc.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

public class AppHashTable
{
	private final LinkedHashMap<Object, Object> map;

	public AppHashTable(int capacity)
	{
		map = new LinkedHashMap<>(capacity);
	}

	public Object put(Object key, Object value) { return map.put(key, value); }
	public Object get(Object key) { return map.get(key); }
	public boolean containsKey(Object key) { return map.containsKey(key); }
	public Object remove(Object key) { return map.remove(key); }
	public void clear() { map.clear(); }

	/** The keys at the time of the call. */
	public Enumeration<Object> keys()
	{
		return Collections.enumeration(new ArrayList<>(map.keySet()));
	}

	/** The values as a new array of the given component type. */
	public Object[] getValueList(Class<?> type)
	{
		return map.values().toArray((Object[])Array.newInstance(type, map.size()));
	}
}
