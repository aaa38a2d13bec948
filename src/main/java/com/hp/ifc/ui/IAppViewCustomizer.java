package com.hp.ifc.ui;

import com.hp.ifc.rep.views.IAppViewInfo;

/**
 * A dialog that changes a view: it gets a copy of the view, and on OK gives it back changed.
 */
public interface IAppViewCustomizer
{
	void setViewInfo(IAppViewInfo view);
	IAppViewInfo getViewInfo();
	/** True when a system view itself is changed, not the user's copy. */
	void setSysMode(boolean sysMode);
	int showDialog();
	void dispose();

	/**
	 * Which dialog customizes what of a viewer's views (found as the nested class CustomizerInfo of
	 * the viewer): 1 the fields; a viewer adds its own.
	 */
	class CustomizerInfo
	{
		public Class getCustomizer(int what)
		{
			return what == 1 ? AppFieldsCustomizer.class : null;
		}
	}
}
