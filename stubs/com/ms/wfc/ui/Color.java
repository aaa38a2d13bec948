// Stand-in for the toolkit's Color: an RGB value; the system colours come from the Swing look and feel.
package com.ms.wfc.ui;

import java.awt.SystemColor;
import javax.swing.UIManager;

public final class Color {
	public static final Color CONTROL = system("control", SystemColor.control);
	public static final Color WINDOW = system("window", SystemColor.window);

	private final int rgb;

	public Color(int r, int g, int b) { this(((r & 255) << 16) | ((g & 255) << 8) | (b & 255)); }

	Color(int rgb) { this.rgb = rgb & 0xFFFFFF; }

	private static Color system(String key, java.awt.Color fallback) {
		java.awt.Color c = UIManager.getColor(key);
		return new Color((c != null ? c : fallback).getRGB());
	}

	public int getRGB() { return rgb; }

	java.awt.Color awt() { return new java.awt.Color(rgb); }
}
