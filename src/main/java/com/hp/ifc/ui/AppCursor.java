package com.hp.ifc.ui;

import com.ms.wfc.ui.Cursor;

/**
 * The cursor shown over the client's windows.
 */
public final class AppCursor
{
	private AppCursor()
	{
	}

	public static Cursor getCurrent()
	{
		return Cursor.getCurrent();
	}

	public static void setCurrent(Cursor cursor)
	{
		cursor.setCurrent();
	}
}
