// Stand-in for the toolkit's IDataObject: data offered in one or more formats, for the clipboard and drag and drop.
package com.ms.wfc.app;

public interface IDataObject {
	Object getData(String format);

	Object getData(Class<?> type);

	boolean getDataPresent(String format);

	boolean getDataPresent(Class<?> type);

	void setData(String format, Object data);

	void setData(Object data);
}
