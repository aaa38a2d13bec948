// Stand-in for the toolkit's MenuItem: text ("-" is a separator), checked, enabled, default (bold); an item with items is a submenu.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Keeps an item's text and flags as plain fields; swing() turns them into a new Swing item each
 * time its menu is built, so setters change only items built later.
 */
public class MenuItem extends Menu {
	Menu parent;
	private String text = "";
	private boolean checked, enabled = true, isDefault;
	boolean brk; // starts a new column

	public MenuItem() {}

	public MenuItem(String text) { setText(text); }

	/** The menu that holds this item. */
	public Menu getMenu() { return parent; }
	public void setText(String t) { text = t == null ? "" : t; }
	public String getText() { return text; }
	public void setChecked(boolean v) { checked = v; }
	public boolean getChecked() { return checked; }
	public void setEnabled(boolean v) { enabled = v; }
	public boolean getEnabled() { return enabled; }
	public void setDefault(boolean v) { isDefault = v; }
	public void setBreak(boolean v) { brk = v; }
	public void performClick() { onClick(Event.EMPTY); }

	public void dispose() {
		if (parent != null) parent.remove(this);
		super.dispose();
	}

	JComponent swing() {
		if (text.equals("-")) return new JPopupMenu.Separator();
		JMenuItem j;
		if (!items.isEmpty()) { // a submenu; its items are built each time it opens, after Select and Popup
			JMenu m = new JMenu();
			m.addMenuListener(new MenuListener() {
				public void menuSelected(MenuEvent e) {
					onSelect(Event.EMPTY);
					onPopup(Event.EMPTY);
					m.removeAll();
					fill(m.getPopupMenu());
				}

				public void menuDeselected(MenuEvent e) {}
				public void menuCanceled(MenuEvent e) {}
			});
			j = m;
		} else {
			// Clicking raises Click only; getChecked stays as set.
			j = checked ? new JCheckBoxMenuItem("", true) : new JMenuItem();
			j.addActionListener(e -> onClick(Event.EMPTY));
		}
		j.setText(Control.plain(text));
		j.setEnabled(enabled);
		if (isDefault) j.setFont(j.getFont().deriveFont(java.awt.Font.BOLD));
		return j;
	}

	public void addOnClick(EventHandler h) { addEventHandler("Click", h); }
	public void removeOnClick(EventHandler h) { removeEventHandler("Click", h); }
	public void addOnSelect(EventHandler h) { addEventHandler("Select", h); }
	public void removeOnSelect(EventHandler h) { removeEventHandler("Select", h); }
	protected void onClick(Event e) { raise("Click", e); }
	protected void onSelect(Event e) { raise("Select", e); }
}
