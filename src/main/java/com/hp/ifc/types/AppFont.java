// A font of the framework (name, size in points, bold, italic, underline) that can be stored with view settings.
package com.hp.ifc.types;

public final class AppFont implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;
	private final float size;
	private final boolean bold;
	private final boolean italic;
	private final boolean underline;

	public AppFont(String name, float size, boolean bold, boolean italic, boolean underline)
	{
		this.name = name;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
	}

	public String getName() { return name; }
	public float getSize() { return size; }
	public boolean getBold() { return bold; }
	public boolean getItalic() { return italic; }
	public boolean getUnderline() { return underline; }
}
