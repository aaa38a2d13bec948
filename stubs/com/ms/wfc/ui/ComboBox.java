// Stand-in for the toolkit's ComboBox: a JComboBox; style 0 simple and 1 drop-down are editable, 2 drop-down list is not.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import java.util.function.Function;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public class ComboBox extends Control {
	private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
	private final JComboBox<Object> box;
	private boolean sorted;
	private int last = -1;

	public ComboBox() { this(new JComboBox<>()); }

	private ComboBox(JComboBox<Object> b) {
		super(b, null, 121, 21);
		box = b;
		b.setModel(model);
		b.setEditable(true);
		b.addItemListener(e -> {
			int i = b.getSelectedIndex();
			if (i == last) return;
			last = i;
			onSelectedIndexChanged(Event.EMPTY);
		});
	}

	/** Adds the item (in text order when sorted) without selecting it and returns its index. */
	public int addItem(Object o) {
		int i = sorted ? ListBox.place(model, o) : model.getSize();
		model.insertElementAt(o, i);
		return i;
	}

	public void removeItem(Object o) { model.removeElement(o); }
	public void removeAll() { model.removeAllElements(); }
	public Object getItem(int i) { return model.getElementAt(i); }
	public int getItemCount() { return model.getSize(); }

	public Object[] getItems() {
		Object[] a = new Object[model.getSize()];
		for (int i = 0; i < a.length; i++) a[i] = model.getElementAt(i);
		return a;
	}

	public int getSelectedIndex() { return box.getSelectedIndex(); }
	public void setSelectedIndex(int i) { box.setSelectedIndex(i); }
	public Object getSelectedItem() { return box.getSelectedIndex() < 0 ? null : box.getSelectedItem(); }
	public void setSelectedItem(Object o) { box.setSelectedItem(o); }

	/** Sorting also orders the items already there. */
	public void setSorted(boolean v) {
		if (v && !sorted) {
			sorted = true;
			Object sel = getSelectedItem();
			Object[] a = getItems();
			model.removeAllElements();
			for (Object o : a) addItem(o);
			if (sel != null) setSelectedItem(sel);
		}
		sorted = v;
	}


	public void setStyle(int v) { box.setEditable(v != 2); }


	public String getText() {
		Object o = box.isEditable() ? box.getEditor().getItem() : box.getSelectedItem();
		return o == null ? "" : o.toString();
	}

	public void setText(String t) {
		if (box.isEditable()) box.getEditor().setItem(t);
		else for (int i = 0; i < model.getSize(); i++) if (String.valueOf(model.getElementAt(i)).equals(t)) box.setSelectedIndex(i);
	}

	/** Shows each item with the icon the function gives for it (null for none); a null function shows text only. */
	public void setItemIcons(Function<Object, Icon> icons) {
		box.setRenderer(new DefaultListCellRenderer() {
			public java.awt.Component getListCellRendererComponent(JList<?> l, Object v, int i, boolean sel, boolean focus) {
				super.getListCellRendererComponent(l, v, i, sel, focus);
				Icon c = icons == null || v == null ? null : icons.apply(v);
				setIcon(c == null ? null : c.image);
				return this;
			}
		});
	}

	/** Swing coalesces repaints itself, so updates need no bracketing; kept for the callers. */
	public void beginUpdate() {}
	public void endUpdate() { box.repaint(); }

	public void addOnSelectedIndexChanged(EventHandler h) { addEventHandler("SelectedIndexChanged", h); }
	public void removeOnSelectedIndexChanged(EventHandler h) { removeEventHandler("SelectedIndexChanged", h); }
	protected void onSelectedIndexChanged(Event e) { raise("SelectedIndexChanged", e); }
}
