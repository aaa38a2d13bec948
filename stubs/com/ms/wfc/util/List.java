// Stand-in for the WFC toolkit's List: an ordered, growable list of objects.
package com.ms.wfc.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

public class List {
	private final ArrayList<Object> items;

	public List() { items = new ArrayList<>(); }
	public List(int capacity) { items = new ArrayList<>(capacity); }
	public List(int capacity, int growBy) { this(capacity); }
	public List(Object[] items) { this.items = new ArrayList<>(Arrays.asList(items)); }

	public void addItem(Object item) { items.add(item); }
	public void addItems(List other) { items.addAll(other.items); }
	public Object getItem(int index) { return items.get(index); }
	public int indexOf(Object item) { return items.indexOf(item); }
	public void removeItem(int index) { items.remove(index); }
	public void removeAll() { items.clear(); }
	public int getSize() { return items.size(); }
	public boolean getEmpty() { return items.isEmpty(); }
	public Object[] getAllItems() { return items.toArray(); }

	/** The items as a new array of the given component type. */
	public Object getAllItems(Class<?> type) {
		return items.toArray((Object[]) Array.newInstance(type, items.size()));
	}

}
