package com.hp.ifc.rep.forms;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import java.util.ArrayList;

/**
 * The forms, read at start from forms.tsv: lines "F id entity name" start a form, lines
 * "P caption attribute..." add a page; an attribute may name its field class as "id=Class".
 */
public final class AppForms
{
	private static final ArrayList<AppFormInfo> forms = new ArrayList<>();

	static {
		AppFormInfo form = null;
		for (String[] c : AppObjectModel.readData("forms.tsv")) {
			if (c[0].equals("F"))
				forms.add(form = new AppFormInfo(new AppOID(c[1]), new AppOID(c[2]), c[3]));
			else {
				AppPageAttributeInfo[] attributes = new AppPageAttributeInfo[c.length - 2];
				for (int i = 2; i < c.length; i++) {
					String[] a = c[i].split("=");
					AppOID id = new AppOID(a[0]);
					attributes[i - 2] = new AppPageAttributeInfo(id, a.length > 1 ? a[1] : null, id, 0);
				}
				form.addPage(new AppPageInfo(c[1], attributes));
			}
		}
	}

	private AppForms() {}

	public static AppFormInfo[] getForms()
	{
		return forms.toArray(new AppFormInfo[0]);
	}

	public static AppFormInfo getForm(AppOID id)
	{
		for (AppFormInfo f : forms)
			if (f.getID().equals(id))
				return f;
		return null;
	}

	/** The first form of the entity or of the entity it derives from, or null. */
	public static AppFormInfo getFirstForm(AppEntityInfo entity)
	{
		for (AppEntityInfo e = entity; e != null; e = e.getInheritedFromInfo())
			for (AppFormInfo f : forms)
				if (f.getEntityInfoID().equals(e.getID()))
					return f;
		return null;
	}
}
