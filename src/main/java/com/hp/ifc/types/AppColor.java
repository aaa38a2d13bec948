// A colour of the framework: an RGB value that can be stored with view settings.
package com.hp.ifc.types;

public final class AppColor implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	public static final AppColor CONTROL = new AppColor(java.awt.SystemColor.control.getRGB());

	private final int rgb;

	public AppColor(int rgb)
	{
		this.rgb = rgb & 0xFFFFFF;
	}

	public int getRGB()
	{
		return rgb;
	}
}
