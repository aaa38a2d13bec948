package com.hp.ifc.ui;

import com.ms.wfc.ui.Button;

/**
 * A push button of the client.
 */
public class AppButton extends Button
{
	/** Text format 32768: a text too long for the button ends in an ellipsis. */
	private int textFormat;

	/** The label as the button's text, with its '&' mnemonic mark when withAmpersand. */
	public void setText(long labelID, boolean withAmpersand)
	{
		setText(AppUIManager.getCaptionText(labelID, withAmpersand));
	}

	public void setTextFormat(int value)
	{
		textFormat = value;
	}

	public int getTextFormat()
	{
		return textFormat;
	}
}
