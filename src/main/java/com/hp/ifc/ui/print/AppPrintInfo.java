package com.hp.ifc.ui.print;

/**
 * What a printout shows above and below its content.
 */
public class AppPrintInfo
{
	private final Line header;
	private final Line footer;

	public AppPrintInfo(String header, String headerRight, String footer)
	{
		this.header = new Line(header, headerRight);
		this.footer = new Line(footer, "");
	}

	public Line getHeader()
	{
		return header;
	}

	public Line getFooter()
	{
		return footer;
	}

	/**
	 * A header or footer line: a centred text and one on the right.
	 */
	public static class Line
	{
		private final String centerText;
		private final String rightText;

		Line(String centerText, String rightText)
		{
			this.centerText = centerText;
			this.rightText = rightText;
		}

		public String getCenterText()
		{
			return centerText;
		}

		public String getRightText()
		{
			return rightText;
		}
	}
}
