// Converts between the framework's value types and the UI toolkit's.
package com.hp.ifc.util;

import com.hp.ifc.types.AppFont;
import com.ms.wfc.ui.Font;

public final class AppMsUtilities
{
	private AppMsUtilities() {}

	public static Font toMsFont(AppFont f)
	{
		return f == null ? null : new Font(f.getName(), f.getSize(), f.getBold(), f.getItalic(), f.getUnderline());
	}

	public static AppFont toAppFont(Font f)
	{
		return f == null ? null : new AppFont(f.getName(), f.getSize(), f.getBold(), f.getItalic(), f.getUnderline());
	}
}
