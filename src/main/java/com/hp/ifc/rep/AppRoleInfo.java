package com.hp.ifc.rep;

import appserver.Licence;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.forms.AppForms;
import com.hp.ifc.types.AppOID;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A role and its rights, read from roles.tsv: a line "R id name key=value..." (flags: admin,
 * defineviews, customizeviews; hiddenviews: ids of views the role may not use) followed by
 * lines "E entity rights key=value..." (rights: v view, i insert, u update, d delete, c shown in
 * the console; view: the default view). An entity without a line has the rights of the one it
 * derives from, else those of the line "E *".
 */
public class AppRoleInfo extends AppAbstractInfo
{
	private final String name;
	private final Map<String, String> props;
	private final Map<String, String[]> rights = new HashMap<>();

	private AppRoleInfo(AppOID id, String name, Map<String, String> props)
	{
		super(id);
		this.name = name;
		this.props = props;
	}

	/** The role of the name or id, or null when there is none. */
	public static AppRoleInfo get(String role)
	{
		AppRoleInfo r = null, found = null;
		for (String[] c : AppObjectModel.readData("roles.tsv")) {
			if (c[0].equals("R")) {
				r = new AppRoleInfo(new AppOID(c[1]), c[2], AppObjectModel.keys(c, 3));
				if (c[1].equals(role) || c[2].equalsIgnoreCase(role))
					found = r;
			} else
				r.rights.put(c[1], c);
		}
		return found;
	}

	/** A deserialized role is read again from the roles. */
	private Object readResolve()
	{
		AppRoleInfo r = get(getID().toString());
		return r != null ? r : this;
	}

	public String getName() { return name; }
	public String toString() { return name; }

	private boolean flag(String f)
	{
		return Arrays.asList(props.getOrDefault("flags", "").split(",")).contains(f);
	}

	private String[] line(AppEntityInfo e)
	{
		for (; e != null; e = e.getInheritedFromInfo())
			if (rights.containsKey(e.getID().toString()))
				return rights.get(e.getID().toString());
		return rights.getOrDefault("*", new String[] { "E", "*", "" });
	}

	private boolean may(AppEntityInfo e, char right)
	{
		return e != null && line(e)[2].indexOf(right) >= 0;
	}

	public boolean isSystemAdministrator() { return flag("admin"); }
	public boolean defineViewsAllowed() { return flag("defineviews"); }
	public boolean customizeSystemViewsAllowed() { return flag("customizeviews"); }

	public boolean viewAllowed(AppEntityInfo e) { return may(e, 'v'); }
	public boolean insertAllowed(AppEntityInfo e) { return may(e, 'i'); }
	public boolean updateAllowed(AppEntityInfo e) { return may(e, 'u'); }
	public boolean deleteAllowed(AppEntityInfo e) { return may(e, 'd'); }
	public boolean isShowInConsole(AppEntityInfo e) { return may(e, 'c') && may(e, 'v'); }

	/** Whether the role may see the attribute of the entity: the entity, the licence and a reference's target. */
	public boolean viewAllowed(AppEntityInfo e, AppAttributeInfo a)
	{
		return viewAllowed(e) && isLicensedForThisAttribute(a) && (a.getEntityToInfo() == null || viewAllowed(a.getEntityToInfo()));
	}

	/** Whether the role may use the view (an info with an id). */
	public boolean accessToView(Object view)
	{
		List<String> hidden = Arrays.asList(props.getOrDefault("hiddenviews", "").split(","));
		return !(view instanceof IAppInfo) || !hidden.contains(String.valueOf(((IAppInfo) view).getID()));
	}

	/** The view the role opens first for the entity, or null. */
	public AppOID getDefaultView(AppEntityInfo e)
	{
		String v = AppObjectModel.keys(line(e), 3).get("view");
		return v == null ? null : new AppOID(v);
	}

	/** The form the role opens the entity's records in: the one its rights name, else the entity's first, or null. */
	public AppFormInfo getDefaultForm(AppEntityInfo e)
	{
		String f = AppObjectModel.keys(line(e), 3).get("form");
		return f == null ? AppForms.getFirstForm(e) : AppForms.getForm(new AppOID(f));
	}

	/** An attribute that needs no licence module passes; one that needs a module asks the licence server. */
	public boolean isLicensedForThisAttribute(AppAttributeInfo a)
	{
		return a.getModule() == null || Licence.isLicensed(a.getModule());
	}
}
