// Stand-in for the toolkit's CheckedListBox: a list box whose items are drawn with check boxes; ItemCheck is raised before a check changes.
package com.ms.wfc.ui;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class CheckedListBox extends ListBox {
	private final ArrayList<Integer> checks = new ArrayList<>(); // per item: 0 unchecked, 1 checked, 2 indeterminate
	private final JCheckBox cell = new JCheckBox();
	private boolean checkOnClick;

	public CheckedListBox() {
		model.addListDataListener(new ListDataListener() { // runs before the list's own listener
			public void intervalAdded(ListDataEvent e) { for (int i = e.getIndex0(); i <= e.getIndex1(); i++) checks.add(i, 0); }

			public void intervalRemoved(ListDataEvent e) {
				for (int i = e.getIndex1(); i >= e.getIndex0(); i--) checks.remove(i);
			}

			public void contentsChanged(ListDataEvent e) {}
		});
		cell.setOpaque(true);
		list.setCellRenderer((l, v, i, selected, focus) -> {
			cell.setText(String.valueOf(v));
			cell.setSelected(i < checks.size() && checks.get(i) != 0);
			cell.setBackground(selected ? l.getSelectionBackground() : l.getBackground());
			cell.setForeground(selected ? l.getSelectionForeground() : l.getForeground());
			cell.setFont(l.getFont());
			cell.setEnabled(l.isEnabled());
			return cell;
		});
		list.addMouseListener(new MouseAdapter() { // after the list has selected the item
			public void mousePressed(java.awt.event.MouseEvent e) {
				int i = list.locationToIndex(e.getPoint());
				Rectangle r = i < 0 ? null : list.getCellBounds(i, i);
				if (r != null && r.contains(e.getPoint()) && SwingUtilities.isLeftMouseButton(e) && list.isEnabled()
					&& (checkOnClick || e.getX() - r.x < cell.getPreferredSize().height)) toggle(i);
			}
		});
		list.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SPACE && list.getSelectedIndex() >= 0) toggle(list.getSelectedIndex());
			}
		});
	}

	private void toggle(int i) { setItemCheck(i, checks.get(i) == 1 ? 0 : 1); }

	/** Adds the item with its check and returns its index. */
	public int addItem(Object o, boolean checked) {
		int i = addItem(o);
		checks.set(i, checked ? 1 : 0);
		list.repaint();
		return i;
	}

	/** Raises ItemCheck (whose handlers may change newValue) and then sets the check, if it changes. */
	public void setItemCheck(int i, int v) {
		int cur = checks.get(i);
		if (cur == v) return;
		ItemCheckEvent e = new ItemCheckEvent(i, v, cur);
		onItemCheck(e);
		checks.set(i, e.newValue);
		list.repaint();
	}

	public void setItemCheck(int i, boolean v) { setItemCheck(i, v ? 1 : 0); }
	public int getItemCheck(int i) { return checks.get(i); }
	public boolean getItemChecked(int i) { return checks.get(i) != 0; }
	/** True: a click anywhere on an item toggles it; false: only a click on its box does. */
	public void setCheckOnClick(boolean v) { checkOnClick = v; }

	public void setSorted(boolean v) { // keeps each item's check while the items are reordered
		Object[] items = getItems();
		Integer[] was = checks.toArray(new Integer[0]);
		super.setSorted(v);
		for (int i = 0; i < items.length; i++)
			for (int j = 0; j < model.size(); j++) if (model.get(j) == items[i]) checks.set(j, was[i]);
	}

	public void addOnItemCheck(ItemCheckEventHandler h) { addEventHandler("ItemCheck", h); }
	public void removeOnItemCheck(ItemCheckEventHandler h) { removeEventHandler("ItemCheck", h); }
	protected void onItemCheck(ItemCheckEvent e) { raise("ItemCheck", e); }
}
