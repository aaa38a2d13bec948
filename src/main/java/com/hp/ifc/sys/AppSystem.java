// Where the program keeps its files: the data folder (system property app.home) and folders below it.
package com.hp.ifc.sys;

import java.io.File;

public final class AppSystem
{
	private AppSystem() {}

	/** The data folder, created on demand. */
	public static File getDataFolder()
	{
		File f = new File(System.getProperty("app.home", System.getProperty("user.home") + File.separator + ".servicedesk"));
		f.mkdirs();
		return f;
	}

	/** The user's folder, ending in a separator. */
	public static String getUserFolder()
	{
		return folder("user");
	}

	/** The folder for temporary files, ending in a separator. */
	public static String getTempFolder()
	{
		return folder("temp");
	}

	private static String folder(String name)
	{
		File f = new File(getDataFolder(), name);
		f.mkdirs();
		return f.getPath() + File.separator;
	}
}
