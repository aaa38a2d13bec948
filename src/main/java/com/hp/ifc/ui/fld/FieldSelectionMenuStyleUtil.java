package com.hp.ifc.ui.fld;

import com.ms.wfc.ui.Menu;
import com.ms.wfc.ui.MenuItem;

/**
 * The layout of field selection menus: a long menu is shown in columns of ROWS items.
 */
public final class FieldSelectionMenuStyleUtil
{
	private static final int ROWS = 25;

	private FieldSelectionMenuStyleUtil() {}

	public static void applyLayoutStyle(Menu menu)
	{
		MenuItem[] items = menu.getMenuItems();
		for (int i = 0; i < items.length; i++)
			items[i].setBreak(i > 0 && i % ROWS == 0);
	}
}
