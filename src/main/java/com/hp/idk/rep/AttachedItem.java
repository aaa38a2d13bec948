package com.hp.idk.rep;

import com.hp.ifc.wf.AppEntity;
import java.io.File;

/**
 * An attached file: its name and where it is, a file on this machine until the record is written,
 * then the copy the attachment server keeps.
 */
public class AttachedItem extends AppEntity
{
	static final long FILE_NAME = 281479567769727L, FILE_LOCATION = 899743755L, STORED_FILE = 7000000801L;

	/** Sets a text value; a file location also names the file (its last part) unless keepFileName. */
	public void setValue(long attribute, String value, boolean keepFileName)
	{
		setValue(attribute, value);
		if (attribute == FILE_LOCATION && value != null && !keepFileName)
			setValue(FILE_NAME, new File(value).getName());
	}

	/** The path of the attachment server's copy of the file, or its file location while none is stored. */
	public String getFileFromAttachmentServer()
	{
		String stored = getValueAsString(STORED_FILE);
		return stored == null ? getValueAsString(FILE_LOCATION) : getSession().getStoredFile(stored);
	}

	/** The file at the file location goes to the attachment server when the item is first written. */
	protected void onStore()
	{
		String location = getValueAsString(FILE_LOCATION);
		if (location != null && getValueAsString(STORED_FILE) == null)
			setValue(STORED_FILE, getSession().storeFile(location));
	}
}
