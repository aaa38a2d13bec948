// Stand-in for the toolkit's Point: a pair of coordinates (also used for sizes).
package com.ms.wfc.ui;

public class Point {
	public int x, y;

	public Point() {}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
