// Stand-in for the Win32 POINT structure.
package com.ms.win32;

public class POINT {
	public int x, y;
}
