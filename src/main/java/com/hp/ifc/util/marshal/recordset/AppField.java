package com.hp.ifc.util.marshal.recordset;

import com.ms.wfc.data.Field;

/**
 * A field of an AppRecordset; it reads the row the cursor is on.
 */
public class AppField extends Field
{
	public AppField(AppRecordset rs, int index)
	{
		super(rs, index);
	}
}
