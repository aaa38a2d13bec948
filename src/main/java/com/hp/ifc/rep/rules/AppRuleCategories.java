package com.hp.ifc.rep.rules;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The rule categories, kept by the server as repository infos of the kind "rulecategory".
 */
public final class AppRuleCategories
{
	public static final String KIND = "rulecategory";
	private static final AppRuleCategoryInfo BLANK = new AppRuleCategoryInfo(null, "", null, false);

	private AppRuleCategories() {}

	/** The categories, or null when there are none. */
	public static AppRuleCategoryInfo[] getCategories()
	{
		Serializable[] s = AppUIManager.getSession().getInfos(KIND);
		return s.length == 0 ? null : Arrays.copyOf(s, s.length, AppRuleCategoryInfo[].class);
	}

	/** The category of the id; a blank one for null or an id that is no category. */
	public static AppRuleCategoryInfo getCategory(AppOID id)
	{
		Serializable c = id == null ? null : AppUIManager.getSession().getInfo(KIND, id);
		return c instanceof AppRuleCategoryInfo ? (AppRuleCategoryInfo) c : BLANK;
	}
}
