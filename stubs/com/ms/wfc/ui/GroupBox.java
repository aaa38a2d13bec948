// Stand-in for the toolkit's GroupBox: a panel with a titled border that holds other controls.
package com.ms.wfc.ui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GroupBox extends Control {
	private final TitledBorder border = BorderFactory.createTitledBorder("");

	public GroupBox() {
		super(new JPanel(null), null, 200, 100);
		peer.setBorder(border);
		tabStop = false;
	}

	public void setText(String t) {
		super.setText(t);
		border.setTitle(plain(getText()));
		peer.repaint();
	}
}
