// Stand-in for the Win32 MSG structure: the message a key press arrives in.
package com.ms.win32;

public class MSG {
	public int hwnd, message, wParam, lParam, time, pt_x, pt_y;
}
