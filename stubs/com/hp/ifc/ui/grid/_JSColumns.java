// Stand-in for the GridEX grid's column collection: columns by position (from 1) and by key.
package com.hp.ifc.ui.grid;

import com.hp.ifc.ui.grid.GridEX.GridEX;
import com.ms.com.Variant;
import java.util.ArrayList;

public class _JSColumns {
	private final GridEX grid;
	private final ArrayList<_JSColumn> list = new ArrayList<>();

	public _JSColumns(GridEX grid) { this.grid = grid; }

	/** Adds a column (type 0 text, 1 icon) bound to the recordset field named as its key; cells are not edited here. */
	public _JSColumn Add(String caption, int columnType, int editType, String key) {
		_JSColumn c = new _JSColumn(grid, list.size() + 1, caption, columnType, key);
		list.add(c);
		grid.columnsChanged();
		return c;
	}

	public void Clear() {
		list.clear();
		grid.columnsChanged();
	}

	public int getCount() { return list.size(); }

	public _JSColumn ItemByPosition(int position) { return list.get(position - 1); }

	/** The column at a position (a number) or with a key (a text), or null. */
	public _JSColumn getItem(Variant v) {
		Object o = v.toObject();
		if (o instanceof Number) return ItemByPosition(((Number) o).intValue());
		for (_JSColumn c : list) if (c.getKey() != null && c.getKey().equalsIgnoreCase(String.valueOf(o))) return c;
		return null;
	}
}
