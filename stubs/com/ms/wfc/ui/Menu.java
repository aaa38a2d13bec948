// Stand-in for the toolkit's Menu: an ordered list of menu items, shown with Swing menus.
package com.ms.wfc.ui;

import com.ms.wfc.core.Component;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import java.util.ArrayList;
import javax.swing.JComponent;

public class Menu extends Component {
	final ArrayList<MenuItem> items = new ArrayList<>();
	private int handle;

	public MenuItem[] getMenuItems() { return items.toArray(new MenuItem[0]); }
	public int getMenuItemCount() { return items.size(); }

	public void setMenuItems(MenuItem[] a) {
		clear();
		for (MenuItem m : a) add(m);
	}

	public void add(MenuItem m) {
		if (m.parent != null) m.parent.remove(m);
		items.add(m);
		m.parent = this;
	}

	public void remove(MenuItem m) { if (items.remove(m)) m.parent = null; }

	public void clear() { for (MenuItem m : getMenuItems()) remove(m); }

	/** A number that User32.TrackPopupMenuEx resolves back to this menu. */
	public int getHandle() {
		if (handle == 0) handle = Control.register(this);
		return handle;
	}

	public static Menu fromHandle(int h) {
		Object o = Control.HANDLES.get(h);
		return o instanceof Menu ? (Menu) o : null;
	}

	public void dispose() {
		for (MenuItem m : getMenuItems()) m.dispose();
		Control.HANDLES.remove(handle);
	}

	void fill(JComponent menu) { // adds a Swing item for each item, in columns when an item starts one
		int rows = 0;
		for (int i = 1; i < items.size() && rows == 0; i++) if (items.get(i).brk) rows = i;
		if (rows == 0) {
			for (MenuItem m : items) menu.add(m.swing());
			return;
		}
		int cols = (items.size() + rows - 1) / rows;
		menu.setLayout(new java.awt.GridLayout(rows, cols));
		for (int i = 0; i < rows * cols; i++) {
			int k = i % cols * rows + i / cols; // column by column
			menu.add(k < items.size() ? items.get(k).swing() : new javax.swing.JLabel());
		}
	}

	/** Popup is raised just before the menu (or a submenu) shows. */
	public void addOnPopup(EventHandler h) { addEventHandler("Popup", h); }
	public void removeOnPopup(EventHandler h) { removeEventHandler("Popup", h); }
	protected void onPopup(Event e) { raise("Popup", e); }
}
