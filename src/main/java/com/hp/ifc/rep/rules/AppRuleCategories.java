package com.hp.ifc.rep.rules;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.IAppEntitySet;
import java.util.ArrayList;
import java.util.List;

/**
 * The rule categories: the records of entity 7000001100, with a text, an icon name and a blocked flag.
 */
public final class AppRuleCategories
{
	public static final long ENTITY = 7000001100L, TEXT = 7000001101L, ICON = 7000001102L, BLOCKED = 7000001103L;
	private static final AppRuleCategoryInfo BLANK = new AppRuleCategoryInfo(null, "", null, false);

	private AppRuleCategories() {}

	/** The categories, or null when there are none. */
	public static AppRuleCategoryInfo[] getCategories()
	{
		AppAttributeSelection sel = new AppAttributeSelection(TEXT);
		sel.putValue(ICON);
		sel.putValue(BLOCKED);
		IAppEntitySet set = AppUIManager.getSession().getEntityHome(ENTITY).find(sel, null);
		AppRecordset rs = set.getRecordset();
		List<AppRuleCategoryInfo> l = new ArrayList<>();
		for (AppOID id : set.getIdList()) {
			l.add(new AppRuleCategoryInfo(id, rs.getField(0).getString(), rs.getField(1).getString(), Boolean.TRUE.equals(rs.getField(2).getValue())));
			rs.moveNext();
		}
		return l.isEmpty() ? null : l.toArray(new AppRuleCategoryInfo[0]);
	}

	/** The category of the id; a blank one for null or an id that is no category. */
	public static AppRuleCategoryInfo getCategory(AppOID id)
	{
		AppRuleCategoryInfo[] all = id == null ? null : getCategories();
		for (int i = 0; all != null && i < all.length; i++)
			if (all[i].getID().equals(id))
				return all[i];
		return BLANK;
	}
}
