package com.hp.ifc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Point;

/**
 * A button with a down arrow that drops its context menu down under itself when clicked. Click is
 * raised first; a handler may build and show the menu itself, and then it is not shown twice.
 */
public class AppArrowButton extends Button
{
	private final EventHandler popup = new EventHandler(this, "menuPopup");
	private String caption = "";
	private int style;
	private boolean shown;

	/** Style 1 shows the arrow right of the text, 0 shows none. */
	public AppArrowButton(String text, int style)
	{
		this.style = style;
		setText(text);
	}

	public void setButtonStyle(int value)
	{
		style = value;
		setText(caption);
	}

	public void setText(String text)
	{
		caption = text == null ? "" : text;
		super.setText(style == 0 ? caption : caption + " \u25BE");
	}

	private void menuPopup(Object sender, Event e)
	{
		shown = true;
	}

	protected void onClick(Event e)
	{
		ContextMenu m = getContextMenu();
		shown = false;
		if (m != null)
			m.addOnPopup(popup);
		try {
			super.onClick(e);
		} finally {
			if (m != null)
				m.removeOnPopup(popup);
		}
		if (m != null && m == getContextMenu() && !shown)
			m.show(this, new Point(0, getHeight()));
	}
}
