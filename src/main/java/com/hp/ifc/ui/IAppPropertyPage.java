package com.hp.ifc.ui;

import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Point;

/**
 * A page of an AppPropertySheet: its tab's text, its controls, and apply(), which stores what
 * was entered (false when it could not).
 */
public interface IAppPropertyPage
{
	Point PAGESIZE = new Point(360, 300);

	String getText();
	Control[] getControls();
	boolean apply();
	/** Called when the page is added to its sheet. */
	void init();
}
