// Stand-in for the toolkit's DragDropEffect: what a drop does with the data.
package com.ms.wfc.ui;

public final class DragDropEffect {
	public static final int NONE = 0, COPY = 1, MOVE = 2, LINK = 4, ALL = 7;

	private DragDropEffect() {}
}
