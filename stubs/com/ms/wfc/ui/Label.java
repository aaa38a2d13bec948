// Stand-in for the toolkit's Label: a JLabel.
package com.ms.wfc.ui;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Shows the text top-aligned in a JLabel.
 */
public class Label extends Control {
	public Label() {
		super(new JLabel("", SwingConstants.LEADING), null, 100, 23);
		((JLabel) peer).setVerticalAlignment(SwingConstants.TOP);
		tabStop = false;
	}

	public void setText(String t) {
		super.setText(t);
		((JLabel) peer).setText(plain(getText()));
	}
}
