// Data types of edit fields, one instance per type class: each turns typed text into a value and back.
package com.hp.ifc.types;

import java.util.HashMap;
import java.util.Map;

public abstract class AppDataTypes
{
	private static final Map<Class<?>, AppDataTypes> types = new HashMap<>();

	public static synchronized AppDataTypes get(Class<?> type)
	{
		AppDataTypes t = types.get(type);
		if (t == null) {
			try {
				t = (AppDataTypes)type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Not a data type: " + type, e);
			}
			types.put(type, t);
		}
		return t;
	}

	/** The value for the text a user typed (null for empty text); throws IllegalArgumentException for bad text. */
	public abstract Object parse(String text);

	public String format(Object value)
	{
		return value == null ? "" : value.toString();
	}
}
