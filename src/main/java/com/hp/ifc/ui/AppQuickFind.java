package com.hp.ifc.ui;

/**
 * The quick find: a find dialog with a title of its own, in which the user chooses one record.
 */
public class AppQuickFind extends AppAdvancedFind
{
	public AppQuickFind(String title)
	{
		setText(title);
		setMultiSelect(false);
	}
}
