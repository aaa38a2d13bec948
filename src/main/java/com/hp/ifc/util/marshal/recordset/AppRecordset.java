package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.types.AppOID;
import com.ms.wfc.data.Recordset;
import java.util.List;

/**
 * The result of a load: one field per path of the attribute selection, in its order, named by
 * the path's ids joined with "."; the cursor starts on the first row.
 */
public class AppRecordset extends Recordset
{
	public AppRecordset(AppOID[][] paths, List<Object[]> rows)
	{
		for (AppOID[] p : paths) {
			StringBuilder name = new StringBuilder();
			for (AppOID id : p)
				name.append(name.length() > 0 ? "." : "").append(id == null ? "" : id.toString());
			appendField(name.toString());
		}
		for (Object[] r : rows)
			addNew(r);
		if (!rows.isEmpty())
			moveFirst();
	}

	public AppField getField(int index)
	{
		return index >= 0 && index < getFieldCount() ? new AppField(this, index) : null;
	}

	public AppField[] getFields()
	{
		AppField[] f = new AppField[getFieldCount()];
		for (int i = 0; i < f.length; i++)
			f[i] = getField(i);
		return f;
	}
}
