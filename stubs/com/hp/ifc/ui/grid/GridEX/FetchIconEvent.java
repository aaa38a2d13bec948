// Stand-in for the GridEX grid's FetchIcon event data: the icon column (its position) and row (a recordset bookmark) whose image the handler chooses.
package com.hp.ifc.ui.grid.GridEX;

import com.ms.com.Variant;
import com.ms.wfc.core.Event;

public class FetchIconEvent extends Event {
	public final short ColIndex;
	public final Object RowBookmark;
	/** The image index; the handler may change it. */
	public final Variant IconIndex;

	public FetchIconEvent(short colIndex, Object rowBookmark, Variant iconIndex) {
		ColIndex = colIndex;
		RowBookmark = rowBookmark;
		IconIndex = iconIndex;
	}
}
