package com.hp.ifc.rep.rules;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.types.AppOID;

/**
 * A category that rules can be filed under: a text and an icon name; a blocked one is not offered.
 */
public class AppRuleCategoryInfo extends AppAbstractInfo
{
	private final String text;
	private final String iconName;
	private final boolean blocked;

	public AppRuleCategoryInfo(AppOID id, String text, String iconName, boolean blocked)
	{
		super(id);
		this.text = text;
		this.iconName = iconName;
		this.blocked = blocked;
	}

	public String getText() { return text; }
	public String getIconName() { return iconName; }
	public boolean getBlocked() { return blocked; }
	public String toString() { return text; }
}
