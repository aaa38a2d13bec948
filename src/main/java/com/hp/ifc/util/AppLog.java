// Application log: appends time, category, text and stack traces to the data folder's "log" file.
package com.hp.ifc.util;

import com.hp.ifc.sys.AppSystem;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

public final class AppLog
{
	private AppLog() {}

	public static void log(String category, String text) { write(category, text, null); }
	/**
	 * The text is the throwable's toString, or "null" for a null t.
	 */
	public static void log(String category, Throwable t) { write(category, String.valueOf(t), t); }
	public static void log(Throwable t) { write("", String.valueOf(t), t); }

	/**
	 * Synchronized so entries written from several threads do not interleave; the file is opened
	 * and closed per entry.
	 */
	private static synchronized void write(String category, String text, Throwable t)
	{
		File file = new File(AppSystem.getDataFolder(), "log");
		// The true argument appends, keeping earlier entries.
		try (PrintWriter w = new PrintWriter(new FileWriter(file, StandardCharsets.UTF_8, true))) {
			w.println(LocalDateTime.now() + " [" + category + "] " + text);
			if (t != null)
				t.printStackTrace(w);
		} catch (IOException e) {
			// On failure the entry's category and text go to the error stream instead, without the
			// stack trace.
			System.err.println("Cannot write " + file + ": " + e + "; " + category + ": " + text);
		}
	}
}
