// Stand-in for the toolkit's TabPage: a panel shown as one tab of a TabControl, which sizes it.
package com.ms.wfc.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.JPanel;

public class TabPage extends Control {
	public TabPage() {
		super(new JPanel(null), null, 0, 0);
		peer.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) { // the tabbed pane's layout sizes the page: children follow their anchors
				int dw = peer.getWidth() - w, dh = peer.getHeight() - h;
				w = peer.getWidth();
				h = peer.getHeight();
				relayout(dw, dh);
			}
		});
	}

	public void setText(String t) {
		super.setText(t);
		if (parent instanceof TabControl) ((TabControl) parent).title(this);
	}
}
