// Stand-in for the help system: no help files exist, so a message names the topic asked for.
package com.hp.ifc.ui;

import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.MessageBox;

public final class AppHelpManager
{
	private AppHelpManager() {}

	public static void showContextHelp(Control control, int topic)
	{
		MessageBox.show("Help topic " + topic, AppUIManager.getLabelText(74121L), 64);
	}
}
