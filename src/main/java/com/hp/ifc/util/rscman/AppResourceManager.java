// A file of named resources: a header line naming the file type, then properties whose values are
// text or serialized objects.
package com.hp.ifc.util.rscman;

import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppResourceManager
{
	private static final String HEADER = "#AppResourceManager 1";
	private static final String OBJECT = "serialized:";
	private static final Map<File, AppResourceManager> cache = new HashMap<>();

	private final File file;
	private final Properties props = new Properties();

	private AppResourceManager(File file)
	{
		this.file = file;
	}

	/** A manager for the file: empty when replace is true or the file does not exist, else as get. */
	public static synchronized AppResourceManager create(String fileName, boolean replace)
	{
		File f = new File(fileName).getAbsoluteFile();
		if (!replace && f.exists())
			return get(fileName);
		AppResourceManager rm = new AppResourceManager(f);
		cache.put(f, rm);
		return rm;
	}

	/** The shared manager for the file, read once. */
	public static synchronized AppResourceManager get(String fileName)
	{
		File f = new File(fileName).getAbsoluteFile();
		AppResourceManager rm = cache.get(f);
		if (rm == null)
			cache.put(f, rm = getFresh(fileName));
		return rm;
	}

	/** A new manager read from the file now; throws IllegalArgumentException("InvalidResourceHeader") for a file of another type. */
	public static AppResourceManager getFresh(String fileName)
	{
		AppResourceManager rm = new AppResourceManager(new File(fileName).getAbsoluteFile());
		if (rm.file.exists()) {
			try (BufferedReader r = Files.newBufferedReader(rm.file.toPath(), StandardCharsets.UTF_8)) {
				if (!HEADER.equals(r.readLine()))
					throw new IllegalArgumentException("InvalidResourceHeader");
				rm.props.load(r);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return rm;
	}

	public synchronized void setProperty(String name, Object value)
	{
		if (value == null)
			props.remove(name);
		else if (value instanceof String && !((String)value).startsWith(OBJECT))
			props.setProperty(name, (String)value);
		else
			props.setProperty(name, OBJECT + AppUtilities.objectToSerializedString(value));
	}

	/** The value: a String, the stored object, or null. */
	public synchronized Object getProperty(String name)
	{
		String s = props.getProperty(name);
		if (s == null || !s.startsWith(OBJECT))
			return s;
		try {
			return AppUtilities.serializedStringToObject(s.substring(OBJECT.length()));
		} catch (RuntimeException e) {
			AppLog.log("Resources", "Cannot read " + name + " of " + file + ": " + e);
			return null;
		}
	}

	/** A yes/no value (a Boolean or the text "true"/"false"), or dflt when absent. */
	public boolean getProperty(String name, boolean dflt)
	{
		Object v = getProperty(name);
		return v == null ? dflt : Boolean.parseBoolean(v.toString().trim());
	}

	public synchronized String[] getNames()
	{
		return props.stringPropertyNames().toArray(new String[0]);
	}

	/** All values; those that cannot be read are left out. */
	public synchronized Object[] getProperties()
	{
		return props.stringPropertyNames().stream().map(this::getProperty).filter(v -> v != null).toArray();
	}

	public synchronized void save()
	{
		try {
			file.getParentFile().mkdirs();
			try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
				w.write(HEADER + "\n");
				props.store(w, null);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
