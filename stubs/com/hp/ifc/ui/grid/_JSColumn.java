// Stand-in for a column of the GridEX grid; widths in twips (15 a pixel).
package com.hp.ifc.ui.grid;

import com.hp.ifc.ui.grid.GridEX.GridEX;

public class _JSColumn {
	private final GridEX grid;
	private final int index, columnType;
	private final String key, caption;
	private boolean visible = true, fetchData, allowSizing = true, selectable = true, wordWrap, cardCaption, cardIcon;
	private int width, sortType, defaultIcon, alignment;
	private int sortOrder;
	private boolean grouped;

	_JSColumn(GridEX grid, int index, String caption, int columnType, String key) {
		this.grid = grid;
		this.index = index;
		this.caption = caption;
		this.columnType = columnType;
		this.key = key;
	}

	private void changed() { grid.columnsChanged(); }

	/** The place of the column among the grid's columns, from 1. */
	public int getIndex() { return index; }
	public short getColPosition() { return (short) index; } // columns keep the place they were added at
	public String getKey() { return key; }
	/** 0 text, 1 icon. */
	public int getColumnType() { return columnType; }
	public String getCaption() { return caption; }
	/** The recordset field the column shows: the one named as its key. */
	public String getDataField() { return key; }
	public boolean getVisible() { return visible; }
	public void setVisible(boolean v) { visible = v; changed(); }
	public int getWidth() { return width; }
	public void setWidth(int v) { width = v; changed(); }
	public boolean getAllowSizing() { return allowSizing; }
	public void setAllowSizing(boolean v) { allowSizing = v; changed(); }
	/** Whether the cells come from the grid's FetchData event rather than from the recordset. */
	public boolean getFetchData() { return fetchData; }
	public void setFetchData(boolean v) { fetchData = v; changed(); }
	/** Whether a cell of the column shows that it has the focus. */
	public boolean getSelectable() { return selectable; }
	public void setSelectable(boolean v) { selectable = v; changed(); }
	/** 1 ascending, -1 descending (set by sortColumn), 0 when the rows are not sorted by the column. */
	public int getSortOrder() { return sortOrder; }
	public void setSortOrder(int v) { sortOrder = v; }
	/** Whether the rows are grouped by the column. */
	public boolean getIsGrouped() { return grouped; }
	public void setIsGrouped(boolean v) { grouped = v; }
	/** 0 left, 1 right, 2 centre. */
	public int getAlignment() { return alignment; }
	public void setAlignment(int v) { alignment = v; changed(); }
	/** 1 sorts as text, 2 as numbers, others by the values. */
	public int getSortType() { return sortType; }
	public void setSortType(int v) { sortType = v; changed(); }
	public boolean getWordWrap() { return wordWrap; }
	public void setWordWrap(boolean v) { wordWrap = v; changed(); }
	/** The image an icon column shows when its row gives none. */
	public int getDefaultIcon() { return defaultIcon; }
	public void setDefaultIcon(int v) { defaultIcon = v; changed(); }
	/** In card view, the caption column is shown first, in bold, after the icon column. */
	public boolean getCardCaption() { return cardCaption; }
	public void setCardCaption(boolean v) { cardCaption = v; changed(); }
	public boolean getCardIcon() { return cardIcon; }
	public void setCardIcon(boolean v) { cardIcon = v; changed(); }
}
