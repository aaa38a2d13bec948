package com.hp.ifc.ui;

import com.ms.wfc.ui.MessageBox;

/**
 * A message box with an OK button; type 0 information, 1 warning, 2 error.
 */
public final class AppMessageBox
{
	private static final int[] ICONS = { 64, 48, 16 };

	private AppMessageBox()
	{
	}

	public static int show(String caption, int type, String text)
	{
		return MessageBox.show(text, caption, ICONS[type]);
	}
}
