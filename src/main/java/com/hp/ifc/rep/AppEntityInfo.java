package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppOIDPool;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppEntity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An entity of the object model. Its key=value settings (pk, show, parent, icon, attach, ...)
 * are inherited from the entity it derives from, its flags are its own.
 */
public class AppEntityInfo extends AppAbstractInfo
{
	private final String name;
	private final String text;
	final transient Map<String, String> props;
	transient AppEntityInfo parent;
	final transient List<AppEntityInfo> children = new ArrayList<>();
	final transient List<AppAttributeInfo> own = new ArrayList<>();
	private final transient Set<AppOID> required = new HashSet<>();
	private transient Object[] searchSelection;

	AppEntityInfo(AppOID id, String name, String text, Map<String, String> props)
	{
		super(id);
		this.name = name;
		this.text = text;
		this.props = props;
	}

	/** A deserialized entity is the one of the object model. */
	private Object readResolve()
	{
		AppEntityInfo e = AppObjectModel.getEntityInfo(getID());
		return e != null ? e : this;
	}

	String prop(String key)
	{
		String v = props.get(key);
		return v != null || parent == null ? v : parent.prop(key);
	}

	private AppOID oid(String key)
	{
		String v = prop(key);
		return v == null ? null : AppOIDPool.getOID(Long.parseLong(v));
	}

	private boolean flag(String f)
	{
		return Arrays.asList(props.getOrDefault("flags", "").split(",")).contains(f);
	}

	public String getName() { return name; }
	public String getText() { return text; }
	public String toString() { return text; }

	public AppEntityInfo getInheritedFromInfo() { return parent; }
	public AppEntityInfo[] getChildren() { return children.toArray(new AppEntityInfo[0]); }

	/** The class of the records of this entity: AppEntity or a subclass of it. */
	public Class getEntityClass()
	{
		try {
			String c = prop("class");
			return c == null ? AppEntity.class : Class.forName(c).asSubclass(AppEntity.class);
		} catch (ClassNotFoundException | ClassCastException e) {
			return AppEntity.class;
		}
	}

	/** The attributes, inherited ones first; a new array on each call. */
	public AppAttributeInfo[] getAttributes()
	{
		List<AppAttributeInfo> l = new ArrayList<>();
		for (AppEntityInfo e = this; e != null; e = e.parent)
			l.addAll(0, e.own);
		return l.toArray(new AppAttributeInfo[0]);
	}

	public AppOID[] getAttributeIds()
	{
		return Arrays.stream(getAttributes()).map(AppAttributeInfo::getID).toArray(AppOID[]::new);
	}

	/** The attribute of this entity (or one it inherits) with the id, or null. */
	public AppAttributeInfo getAttribute(long id)
	{
		for (AppAttributeInfo a : getAttributes())
			if (a.getID().equals(id))
				return a;
		return null;
	}

	public AppAttributeInfo[] getCustomFieldAttributes()
	{
		return Arrays.stream(getAttributes()).filter(AppAttributeInfo::isCustomField).toArray(AppAttributeInfo[]::new);
	}

	/**
	 * Every attribute path whose captions, without their ampersands, are the ";"-separated names
	 * (e.g. "Caller;Name"), or null when there is none.
	 */
	public AppOID[][] getAttribsSetFromAttributeName(String names)
	{
		List<AppOID[]> found = new ArrayList<>();
		collect(names.split(";"), 0, new AppOID[0], found);
		return found.isEmpty() ? null : found.toArray(new AppOID[0][]);
	}

	private void collect(String[] names, int i, AppOID[] path, List<AppOID[]> found)
	{
		for (AppAttributeInfo a : getAttributes()) {
			if (!AppUtilities.toCaptionWithoutAmpersand(a.getText()).trim().equalsIgnoreCase(names[i].trim()))
				continue;
			AppOID[] p = Arrays.copyOf(path, path.length + 1);
			p[path.length] = a.getID();
			if (i == names.length - 1)
				found.add(p);
			else if (a.getEntityToInfo() != null)
				a.getEntityToInfo().collect(names, i + 1, p, found);
		}
	}

	public AppOID getPrimaryKeyID() { return oid("pk"); }
	public AppOID getDefaultShowAttributeID() { return oid("show"); }
	public AppOID getFunctionalIDAttributeID() { return oid("fid"); }
	public AppOID getParentAttributeID() { return oid("parent"); }
	public AppOID getIconAttributeID() { return oid("icon"); }
	public AppOID getAttachmentAttributeID() { return oid("attach"); }
	public AppOID getTemplateAttributeID() { return oid("template"); }
	public AppOID getHistoryLineAttributeID() { return oid("history"); }
	public AppOID getLockseqID() { return oid("lockseq"); }
	public AppOID getFindTableViewID() { return oid("findview"); }

	/** The attribute that holds the state of a record, or null. */
	public AppOID getStateAttributeID() { return oid("state"); }

	/** The reference to an employee whose signed-in user is told when a record is given to him, or null. */
	public AppOID getNotifyAttributeID() { return oid("notify"); }

	/** The reference to a workgroup whose members are told when a record is given to it, or null. */
	public AppOID getGroupAttributeID() { return oid("group"); }

	public String getIconName()
	{
		String v = prop("image");
		return v == null ? name : v;
	}

	/** The most records a load returns. */
	public int getQueryRestriction()
	{
		String v = prop("max");
		return v == null ? 500 : Integer.parseInt(v);
	}

	public String getDataViewsContextTopicString()
	{
		return "DataViews_" + name;
	}

	public boolean isAbstract() { return flag("abstract"); }
	public boolean isCode() { return flag("code"); }
	public boolean isMaster() { return flag("master"); }
	public boolean isOnlyDetail() { return flag("detail"); }
	public boolean isAuthorizable() { return flag("auth"); }
	public boolean isHistoryLine() { return flag("history"); }

	public boolean isRequired(AppAttributeInfo attribute)
	{
		return attribute.isAllwaysRequired() || required.contains(attribute.getID());
	}

	public void setRequired(AppOID attribute, boolean isRequired)
	{
		if (isRequired)
			required.add(attribute);
		else
			required.remove(attribute);
	}

	/** The fields (view field infos) a standard search shows. */
	public Object[] getStandardSearchSelection() { return searchSelection; }
	public void setStandardSearchSelection(Object[] fields) { searchSelection = fields; }
}
