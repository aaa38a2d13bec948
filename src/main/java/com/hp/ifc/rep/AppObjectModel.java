package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The object model: the entities and their attributes, read at start from objectmodel.tsv.
 * Lines "E id name caption key=value..." make an entity, lines "A id name caption systemType
 * primitiveType maxLength key=value..." an attribute of the entity above them.
 */
public final class AppObjectModel
{
	private static final Map<Long, AppEntityInfo> entities = new LinkedHashMap<>();
	private static final Map<Long, AppAttributeInfo> attributes = new HashMap<>();

	static
	{
		AppEntityInfo e = null;
		for (String[] c : readData("objectmodel.tsv")) {
			if (c[0].equals("E")) {
				e = new AppEntityInfo(new AppOID(c[1]), c[2], c[3], keys(c, 4));
				entities.put(e.getID().longValue(), e);
			} else {
				AppAttributeInfo a = new AppAttributeInfo(new AppOID(c[1]), e, c[2], c[3], Long.parseLong(c[4]),
					Integer.parseInt(c[5]), Integer.parseInt(c[6]), keys(c, 7));
				e.own.add(a);
				attributes.putIfAbsent(a.getID().longValue(), a);
			}
		}
		for (AppEntityInfo i : entities.values()) {
			String from = i.props.get("from");
			if (from != null) {
				i.parent = entities.get(Long.parseLong(from));
				i.parent.children.add(i);
			}
		}
	}

	private AppObjectModel() {}

	/**
	 * Gives the entity the attribute, in place of the one with the same id (a custom field defined
	 * while the program runs); the flags as in objectmodel.tsv.
	 */
	public static synchronized AppAttributeInfo defineAttribute(AppOID id, AppEntityInfo entity, String text, long systemType, int primitiveType,
		int maxLength, String flags)
	{
		AppAttributeInfo a = new AppAttributeInfo(id, entity, "Custom" + id, text, systemType, primitiveType, maxLength, Map.of("flags", flags));
		entity.own.remove(attributes.put(id.longValue(), a));
		entity.own.add(a);
		return a;
	}

	public static AppEntityInfo getEntityInfo(AppOID id)
	{
		return id == null ? null : getEntityInfo(id.longValue());
	}

	/** The entity of the id, or null when the id is not an entity's. */
	public static AppEntityInfo getEntityInfo(long id)
	{
		return entities.get(id);
	}

	public static AppAttributeInfo getAttributeInfo(AppOID id)
	{
		return id == null ? null : attributes.get(id.longValue());
	}

	/** The captions of the path's attributes, without their ampersands, joined by ";" ("" for null). */
	public static String getPathText(AppOID[] path)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; path != null && i < path.length; i++)
			b.append(i > 0 ? ";" : "").append(com.hp.ifc.util.AppUtilities.toCaptionWithoutAmpersand(getAttributeInfo(path[i]).getText()));
		return b.toString();
	}

	/** The path's ids joined by ".". */
	public static String getPathKey(AppOID[] path)
	{
		StringBuilder b = new StringBuilder();
		for (AppOID a : path)
			b.append(b.length() > 0 ? "." : "").append(a);
		return b.toString();
	}

	/** The path of the ids joined by ".". */
	public static AppOID[] getPath(String key)
	{
		String[] ids = key.split("\\.");
		AppOID[] path = new AppOID[ids.length];
		for (int i = 0; i < ids.length; i++)
			path[i] = new AppOID(ids[i]);
		return path;
	}

	public static AppEntityInfo[] getEntityInfos()
	{
		return entities.values().toArray(new AppEntityInfo[0]);
	}

	public static AppEntityInfo[] getAllAuthorizableEntities()
	{
		return entities.values().stream().filter(AppEntityInfo::isAuthorizable).toArray(AppEntityInfo[]::new);
	}

	/** The lines of a data file of the resources, split at tabs; empty lines and lines starting with # are left out. */
	public static List<String[]> readData(String name)
	{
		InputStream in = AppObjectModel.class.getResourceAsStream("/" + name);
		if (in == null)
			throw new IllegalStateException("Missing data file " + name);
		List<String[]> lines = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String l; (l = r.readLine()) != null; )
				if (!l.isBlank() && !l.startsWith("#"))
					lines.add(l.split("\t"));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read data file " + name, e);
		}
		return lines;
	}

	/** The key=value columns from the index on. */
	static Map<String, String> keys(String[] columns, int from)
	{
		Map<String, String> m = new HashMap<>();
		for (int i = from; i < columns.length; i++) {
			int eq = columns[i].indexOf('=');
			if (eq > 0)
				m.put(columns[i].substring(0, eq).trim(), columns[i].substring(eq + 1).trim());
		}
		return m;
	}
}
