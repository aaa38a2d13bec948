// Stand-in for the toolkit's TabControl: a JTabbedPane whose tabs are the TabPage children.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import javax.swing.JTabbedPane;

/**
 * Wraps a JTabbedPane whose tabs are the added controls, titled from their text and retitled
 * through title; selection changes raise SelectedIndexChanged.
 */
public class TabControl extends Control {
	private final JTabbedPane tabs;

	public TabControl() { this(new JTabbedPane()); }

	private TabControl(JTabbedPane t) {
		super(t, null, 200, 100);
		tabs = t;
		t.addChangeListener(e -> onSelectedIndexChanged(Event.EMPTY));
	}

	public void add(Control c) {
		super.add(c);
		tabs.setTitleAt(tabs.indexOfComponent(c.peer), plain(c.getText()));
	}

	void title(TabPage p) {
		int i = tabs.indexOfComponent(p.peer);
		if (i >= 0) tabs.setTitleAt(i, plain(p.getText()));
	}

	public TabPage[] getTabPages() {
		TabPage[] a = new TabPage[tabs.getTabCount()];
		for (int i = 0; i < a.length; i++) a[i] = (TabPage) of(tabs.getComponentAt(i));
		return a;
	}

	public int getSelectedIndex() { return tabs.getSelectedIndex(); }
	public void setSelectedIndex(int i) { tabs.setSelectedIndex(i); }
	public TabPage getSelectedTab() { return tabs.getSelectedIndex() < 0 ? null : (TabPage) of(tabs.getSelectedComponent()); }

	public void addOnSelectedIndexChanged(EventHandler h) { addEventHandler("SelectedIndexChanged", h); }
	public void removeOnSelectedIndexChanged(EventHandler h) { removeEventHandler("SelectedIndexChanged", h); }
	protected void onSelectedIndexChanged(Event e) { raise("SelectedIndexChanged", e); }
}
