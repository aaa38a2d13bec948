package com.hp.ifc.ui;

import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.TabControl;

/**
 * The pages of a data window, one tab each.
 */
public class AppDataPane extends TabControl
{
	public Control[] getPages()
	{
		return getTabPages();
	}

	public Control getSelectedPage()
	{
		return getSelectedTab();
	}
}
