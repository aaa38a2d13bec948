// Stand-in for the toolkit's Clipboard: holds one data object inside this process.
package com.ms.wfc.app;

public final class Clipboard {
	private static IDataObject content;

	private Clipboard() {}

	public static synchronized void setDataObject(Object data, boolean copy) {
		content = data instanceof IDataObject ? (IDataObject) data : new DataObject(data);
	}

	public static void setDataObject(Object data) { setDataObject(data, false); }

	public static synchronized IDataObject getDataObject() { return content; }
}
