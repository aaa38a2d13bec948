// File helpers on path strings.
package com.hp.ifc.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public final class AppFile
{
	private AppFile() {}

	/** The path, ending in a separator. */
	public static String addSeparator(String path)
	{
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	public static void createDirectories(String path) throws IOException
	{
		Files.createDirectories(Paths.get(path));
	}

	/** Copies a file, replacing the target if it exists. */
	public static void copyOver(String from, String to) throws IOException
	{
		Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}
}
