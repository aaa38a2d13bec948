package com.hp.ifc.ui.fld;

import com.hp.ifc.types.AppOID;
import com.ms.wfc.ui.Menu;
import com.ms.wfc.ui.MenuItem;

/**
 * A menu item that stands for an attribute. A placeholder item (createDummyMenuItem) makes an
 * item a submenu before its real items are built.
 */
public class AttributeMenuItem extends MenuItem
{
	private AppOID attribute;
	private boolean dummy;

	public AttributeMenuItem(String text)
	{
		super(text);
	}

	public AppOID getAttribute() { return attribute; }
	public void setAttribute(AppOID a) { attribute = a; }

	/** The number of menu items above this one: 0 in the top menu. */
	public int getLevel()
	{
		int level = 0;
		for (Menu m = getMenu(); m instanceof MenuItem; m = ((MenuItem) m).getMenu())
			level++;
		return level;
	}

	public static MenuItem createDummyMenuItem()
	{
		AttributeMenuItem m = new AttributeMenuItem("");
		m.dummy = true;
		return m;
	}

	/** Takes the placeholder items out of the item. */
	public static void removeDummyMenuItem(AttributeMenuItem item)
	{
		for (MenuItem m : item.getMenuItems())
			if (m instanceof AttributeMenuItem && ((AttributeMenuItem) m).dummy)
				item.remove(m);
	}

	/** Whether an item of the menu stands for the attribute. */
	public static boolean containsAttribute(Menu menu, AppOID attribute)
	{
		for (MenuItem m : menu.getMenuItems())
			if (m instanceof AttributeMenuItem && attribute.equals(((AttributeMenuItem) m).attribute))
				return true;
		return false;
	}
}
