package com.hp.ifc.rep.forms;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;

/**
 * A page of a form: its caption and its attributes in order.
 */
public class AppPageInfo implements java.io.Serializable
{
	private final String caption;
	private final AppPageAttributeInfo[] attributes;

	public AppPageInfo(String caption, AppPageAttributeInfo[] attributes)
	{
		this.caption = caption;
		this.attributes = attributes;
	}

	public AppPageAttributeInfo[] getPageAttributeInfos()
	{
		return attributes;
	}

	/** The page's attributes; null for an id the object model does not know. */
	public AppAttributeInfo[] getAttributeInfos()
	{
		AppAttributeInfo[] infos = new AppAttributeInfo[attributes.length];
		for (int i = 0; i < infos.length; i++)
			infos[i] = AppObjectModel.getAttributeInfo(attributes[i].getAttributeID());
		return infos;
	}

	public String toString()
	{
		return caption;
	}
}
