// Stand-in for the toolkit's Font: name, size in points, bold, italic and underline, shown with an AWT font.
package com.ms.wfc.ui;

import java.awt.font.TextAttribute;
import java.util.Map;

public final class Font {
	private final String name;
	private final float size;
	private final boolean bold, italic, underline;

	public Font(String name, float size) { this(name, size, false, false, false); }

	public Font(String name, float size, boolean bold, boolean italic, boolean underline) {
		this.name = name;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
	}

	static Font of(java.awt.Font f) {
		Object u = f.getAttributes().get(TextAttribute.UNDERLINE);
		return new Font(f.getName(), f.getSize2D() * 0.75f, f.isBold(), f.isItalic(), u != null && !u.equals(-1));
	}

	java.awt.Font awt() { // points at 96 dpi, as on the toolkit's screens
		java.awt.Font f = new java.awt.Font(name, (bold ? java.awt.Font.BOLD : 0) | (italic ? java.awt.Font.ITALIC : 0), 1).deriveFont(size / 0.75f);
		return underline ? f.deriveFont(Map.of(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)) : f;
	}

	public String getName() { return name; }

	public float getSize() { return size; }

	public boolean getBold() { return bold; }

	public boolean getItalic() { return italic; }

	public boolean getUnderline() { return underline; }
}
