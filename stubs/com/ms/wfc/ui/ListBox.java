// Stand-in for the toolkit's ListBox: a JList in a scroll pane; items are objects shown by toString.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class ListBox extends Control {
	final DefaultListModel<Object> model = new DefaultListModel<>();
	final JList<Object> list;
	private boolean sorted;
	private int last = -1;

	public ListBox() { this(new JList<>()); }

	private ListBox(JList<Object> l) {
		super(new JScrollPane(l), l, 120, 96);
		list = l;
		l.setModel(model);
		l.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		l.addListSelectionListener(e -> {
			int i = l.getSelectedIndex();
			if (i == last) return;
			last = i;
			onSelectedIndexChanged(Event.EMPTY);
		});
	}

	/** Where o goes in a list sorted by text, ignoring case (after equal texts). */
	static int place(ListModel<?> m, Object o) {
		String s = String.valueOf(o);
		int i = m.getSize();
		while (i > 0 && String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(m.getElementAt(i - 1)), s) > 0) i--;
		return i;
	}

	/** Adds the item (in text order when sorted) and returns its index. */
	public int addItem(Object o) {
		int i = sorted ? place(model, o) : model.size();
		model.add(i, o);
		return i;
	}

	public void removeItem(Object o) { model.removeElement(o); }
	public void removeAll() { model.clear(); }
	public Object getItem(int i) { return model.get(i); }
	public void setItem(int i, Object o) { model.set(i, o); }
	public int getItemCount() { return model.size(); }
	public Object[] getItems() { return model.toArray(); }
	public int getSelectedIndex() { return list.getSelectedIndex(); }

	public void setSelectedIndex(int i) {
		if (i < 0) list.clearSelection();
		else {
			list.setSelectedIndex(i);
			list.ensureIndexIsVisible(i);
		}
	}

	public Object getSelectedItem() { return list.getSelectedValue(); }
	public void setSelectedItem(Object o) { list.setSelectedValue(o, true); }
	public Object[] getSelectedItems() { return list.getSelectedValuesList().toArray(); }

	/** Sorting also orders the items already there. */
	public void setSorted(boolean v) {
		if (v && !sorted) {
			sorted = true;
			Object[] a = getItems();
			model.clear();
			for (Object o : a) addItem(o);
		}
		sorted = v;
	}


	/** Swing coalesces repaints itself, so updates need no bracketing; kept for the callers. */
	public void beginUpdate() {}
	public void endUpdate() { list.repaint(); }
	/** Swing lists show partial rows; there is nothing to switch. */
	public void setIntegralHeight(boolean v) {}
	/** Item texts are shown as they are. */
	public void setUseTabStops(boolean v) {}

	public void addOnSelectedIndexChanged(EventHandler h) { addEventHandler("SelectedIndexChanged", h); }
	public void removeOnSelectedIndexChanged(EventHandler h) { removeEventHandler("SelectedIndexChanged", h); }
	protected void onSelectedIndexChanged(Event e) { raise("SelectedIndexChanged", e); }
}
