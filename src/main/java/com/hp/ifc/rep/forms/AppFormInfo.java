/*
 * Keeps a form's entity id, name and ordered pages; addPage appends pages, and getAttributeIds
 * flattens them into one list of attribute ids, page by page.
 */
package com.hp.ifc.rep.forms;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.types.AppOID;
import java.util.ArrayList;

/**
 * A form of an entity: its pages.
 */
public class AppFormInfo extends AppAbstractInfo
{
	private final AppOID entityID;
	private final String name;
	private final ArrayList<AppPageInfo> pages = new ArrayList<>();

	public AppFormInfo(AppOID id, AppOID entityID, String name)
	{
		super(id);
		this.entityID = entityID;
		this.name = name;
	}

	public AppOID getEntityInfoID() { return entityID; }
	/**
	 * A new array each call, so changing it leaves the form's pages as they are.
	 */
	public AppPageInfo[] getPages() { return pages.toArray(new AppPageInfo[0]); }
	public void addPage(AppPageInfo page) { pages.add(page); }
	public String toString() { return name; }

	/** The attributes of all pages, in order. */
	public AppOID[] getAttributeIds()
	{
		ArrayList<AppOID> ids = new ArrayList<>();
		// Duplicates stay: an attribute on two pages appears twice.
		for (AppPageInfo p : pages)
			for (AppPageAttributeInfo a : p.getPageAttributeInfos())
				ids.add(a.getAttributeID());
		return ids.toArray(new AppOID[0]);
	}
}
