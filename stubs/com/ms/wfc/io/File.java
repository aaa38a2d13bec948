// Stand-in for the WFC toolkit's io File: static file helpers over java.io/java.nio.
package com.ms.wfc.io;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class File {
	public static boolean exists(String path) { return new java.io.File(path).exists(); }

	public static void delete(String path) {
		try {
			Files.delete(Path.of(path));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
