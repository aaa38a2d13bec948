// Growable list of items, handed out as a typed array.
package com.hp.ifc.util;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class AppList
{
	private final ArrayList<Object> items = new ArrayList<>();

	public void addItem(Object item)
	{
		items.add(item);
	}

	/** The items as a new array of the given component type. */
	public Object[] getAllItems(Class<?> type)
	{
		return items.toArray((Object[])Array.newInstance(type, items.size()));
	}
}
