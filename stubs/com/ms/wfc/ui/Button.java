// Stand-in for the toolkit's Button: a JButton; pressing it raises Click.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import java.awt.Insets;
import javax.swing.JButton;

public class Button extends Control {
	public Button() {
		super(new JButton(), null, 75, 23);
		actionClick = true;
		((JButton) peer).setMargin(new Insets(2, 4, 2, 4));
		((JButton) peer).addActionListener(e -> { // as in Windows, a clicked button has taken the focus (the field left has handed its input) first
			if (peer.isFocusable()) focusMoved(this);
			onClick(Event.EMPTY);
		});
	}

	public void setText(String t) {
		super.setText(t);
		((JButton) peer).setText(plain(getText()));
	}

	public void performClick() { ((JButton) peer).doClick(0); }
}
