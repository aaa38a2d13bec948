package com.hp.ifc.ui;

import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.GroupBox;

/**
 * A heading of a group of fields in a dialog: the label's text over a line.
 */
public class AppSeparator extends Control
{
	public AppSeparator(long label)
	{
		GroupBox line = new GroupBox();
		line.setText(AppUIManager.getCaptionText(label, false));
		line.setBounds(0, 0, 300, 18);
		line.setAnchor(13);
		setSize(300, 18);
		add(line);
	}
}
