// Stand-in for the GridEX grid's FetchData event data: the column (its position) and row (a recordset bookmark) of a cell that the handler fills.
package com.hp.ifc.ui.grid.GridEX;

import com.ms.com.Variant;
import com.ms.wfc.core.Event;

public class FetchDataEvent extends Event {
	public final short ColIndex;
	public final Object RowBookmark;
	/** The handler puts the cell's value here. */
	public final Variant Value;

	public FetchDataEvent(short colIndex, Object rowBookmark, Variant value) {
		ColIndex = colIndex;
		RowBookmark = rowBookmark;
		Value = value;
	}
}
