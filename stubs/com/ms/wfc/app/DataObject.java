// Stand-in for the toolkit's DataObject: objects kept by format name in this process ("Text" for strings, "WFCPersistentObject" for other objects).
package com.ms.wfc.app;

import java.util.LinkedHashMap;

public class DataObject implements IDataObject {
	private final LinkedHashMap<String, Object> data = new LinkedHashMap<>();

	public DataObject() {}

	public DataObject(Object data) { setData(data); }

	public DataObject(String format, Object data) { setData(format, data); }

	public Object getData(String format) { return data.get(format); }

	/** The first object that is an instance of the type. */
	public Object getData(Class<?> type) {
		for (Object o : data.values()) if (type.isInstance(o)) return o;
		return null;
	}

	public boolean getDataPresent(String format) { return data.containsKey(format); }

	public boolean getDataPresent(Class<?> type) { return getData(type) != null; }

	public void setData(String format, Object o) { data.put(format, o); }

	public void setData(Object o) { setData(o instanceof String ? "Text" : "WFCPersistentObject", o); }
}
