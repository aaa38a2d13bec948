package com.hp.ifc.ui;

import com.hp.ifc.rep.views.IAppViewInfo;

/**
 * A viewer of a view, hosted by the console's view pane: it shows the view's records and runs the
 * console's tools on them.
 */
public interface IAppDataViewer
{
	IAppViewInfo getViewInfo();
	void setViewInfo(IAppViewInfo view);
	/** Reads the records of the view. */
	void load();
	void reload();
	void refresh();
	/** Lets the user change the view; the change becomes the user's view. */
	void customize();
	void execute(Object sender, CommandBarEvent e);
	String getText();
}
