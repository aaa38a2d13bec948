// Stand-in for the toolkit's CheckBox: a JCheckBox.
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import javax.swing.JCheckBox;

public class CheckBox extends Control {
	public CheckBox() {
		super(new JCheckBox(), null, 100, 23);
		actionClick = true;
		((JCheckBox) peer).addActionListener(e -> onClick(Event.EMPTY));
		((JCheckBox) peer).addItemListener(e -> onCheckStateChanged(Event.EMPTY));
	}

	public void setText(String t) {
		super.setText(t);
		((JCheckBox) peer).setText(plain(getText()));
	}

	public boolean getChecked() { return ((JCheckBox) peer).isSelected(); }
	public void setChecked(boolean v) { ((JCheckBox) peer).setSelected(v); }
	public void addOnCheckStateChanged(EventHandler h) { addEventHandler("CheckStateChanged", h); }
	public void removeOnCheckStateChanged(EventHandler h) { removeEventHandler("CheckStateChanged", h); }
	protected void onCheckStateChanged(Event e) { raise("CheckStateChanged", e); }
}
