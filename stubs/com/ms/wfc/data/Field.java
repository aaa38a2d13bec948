// Stand-in for the WFC toolkit's ADO Field: one column of a Recordset, read at its current row.
package com.ms.wfc.data;

import com.ms.com.Variant;

public class Field {
	private final Recordset rs;
	private final int index;

	public Field(Recordset rs, int index) {
		this.rs = rs;
		this.index = index;
	}

	public String getName() { return rs.names.get(index); }
	public Object getValue() { return rs.current()[index]; }
	public void setValue(Object value) { rs.current()[index] = new Variant(value).toObject(); }
	public String getString() { return new Variant(getValue()).getString(); }
	public long getLong() { return new Variant(getValue()).getLong(); }
	public int getInt() { return new Variant(getValue()).getInt(); }
	public boolean getBoolean() { return new Variant(getValue()).getBoolean(); }
}
