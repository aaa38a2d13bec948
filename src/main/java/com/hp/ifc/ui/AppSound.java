package com.hp.ifc.ui;

import java.awt.Toolkit;

/**
 * The sounds of the program's events. No sound files come with it, so every event plays the
 * system's alert sound.
 */
public final class AppSound
{
	private AppSound() {}

	public static void playEvent(String event)
	{
		Toolkit.getDefaultToolkit().beep();
	}
}
