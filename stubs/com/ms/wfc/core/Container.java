// Stand-in for the toolkit's Container: a list of components disposed together.
package com.ms.wfc.core;

import java.util.ArrayList;

public class Container {
	private final ArrayList<IComponent> items = new ArrayList<>();

	public void add(IComponent c) { items.add(c); }

	public void remove(IComponent c) { items.remove(c); }

	public void dispose() {
		for (int i = items.size() - 1; i >= 0; i--) items.get(i).dispose();
		items.clear();
	}
}
