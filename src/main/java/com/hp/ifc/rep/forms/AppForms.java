package com.hp.ifc.rep.forms;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.wf.AppSession;
import java.util.ArrayList;

/**
 * The forms, read at start from forms.tsv: lines "F id entity name" start a form, lines
 * "P caption attribute..." add a page; an attribute may name its field class as "id=Class". A form
 * the server keeps (one the form designer saved) stands for the one of its id.
 */
public final class AppForms
{
	public static final String KIND = "form";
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
		return all().toArray(new AppFormInfo[0]);
	}

	/** The forms of forms.tsv, each replaced by the one the server keeps under its id. */
	private static ArrayList<AppFormInfo> all()
	{
		ArrayList<AppFormInfo> l = new ArrayList<>();
		for (AppFormInfo f : forms) {
			Object kept = AppUIManager.getSession().getInfo(KIND, f.getID());
			l.add(kept != null ? (AppFormInfo) kept : f);
		}
		return l;
	}

	/** Keeps the form on the server. */
	public static void saveForm(AppSession session, AppFormInfo form)
	{
		session.saveInfo(KIND, form);
	}

	public static AppFormInfo getForm(AppOID id)
	{
		for (AppFormInfo f : all())
			if (f.getID().equals(id))
				return f;
		return null;
	}

	/** The first form of the entity or of the entity it derives from, or null. */
	public static AppFormInfo getFirstForm(AppEntityInfo entity)
	{
		for (AppEntityInfo e = entity; e != null; e = e.getInheritedFromInfo())
			for (AppFormInfo f : all())
				if (f.getEntityInfoID().equals(e.getID()))
					return f;
		return null;
	}
}
