// Stand-in for the toolkit's RadioButton: a JRadioButton; checking one unchecks the other radio buttons of the same parent.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import java.awt.event.ItemEvent;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Wraps a JRadioButton; becoming checked unchecks the other RadioButtons among its parent's
 * controls, and each button whose state changes raises CheckedChanged.
 */
public class RadioButton extends Control {
	private final ButtonGroup group = new ButtonGroup(); // keeps a click from unchecking it

	public RadioButton() {
		super(new JRadioButton(), null, 100, 23);
		actionClick = true;
		group.add((JRadioButton) peer);
		((JRadioButton) peer).addActionListener(e -> onClick(Event.EMPTY));
		((JRadioButton) peer).addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED && parent != null)
				for (Control k : parent.getControls()) if (k != this && k instanceof RadioButton) ((RadioButton) k).setChecked(false);
			onCheckedChanged(Event.EMPTY);
		});
	}

	public void setText(String t) {
		super.setText(t);
		((JRadioButton) peer).setText(plain(getText()));
	}

	public boolean getChecked() { return ((JRadioButton) peer).isSelected(); }

	public void setChecked(boolean v) {
		if (v) ((JRadioButton) peer).setSelected(true);
		else group.clearSelection();
	}

	public void addOnCheckedChanged(EventHandler h) { addEventHandler("CheckedChanged", h); }
	public void removeOnCheckedChanged(EventHandler h) { removeEventHandler("CheckedChanged", h); }
	protected void onCheckedChanged(Event e) { raise("CheckedChanged", e); }
}
