package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import java.util.Arrays;
import java.util.Map;

/**
 * An attribute of an entity: its system type (372965377 reference, 372965378 entity set,
 * 372965383 text, 372965384 number, date or yes/no), its primitive type (0 yes/no, 2 text,
 * 4 number, 5 date), its maximum length and the entity a reference or set points to.
 * Keys: to (target entity), by (for a set: the reference of its members that names the owner),
 * module (the licence module it needs) and flags.
 */
public class AppAttributeInfo extends AppAbstractInfo
{
	public static final long REFERENCE = 372965377L;
	public static final long ENTITY_SET = 372965378L;

	private final transient AppEntityInfo entity;
	private final String name;
	private final String text;
	private final long systemType;
	private final int primitiveType;
	private final int maxLength;
	private final transient Map<String, String> props;

	AppAttributeInfo(AppOID id, AppEntityInfo entity, String name, String text, long systemType, int primitiveType, int maxLength, Map<String, String> props)
	{
		super(id);
		this.entity = entity;
		this.name = name;
		this.text = text;
		this.systemType = systemType;
		this.primitiveType = primitiveType;
		this.maxLength = maxLength;
		this.props = props;
	}

	/** A deserialized attribute is the one of the object model. */
	private Object readResolve()
	{
		AppAttributeInfo a = AppObjectModel.getAttributeInfo(getID());
		return a != null ? a : this;
	}

	private boolean flag(String f)
	{
		return Arrays.asList(props.getOrDefault("flags", "").split(",")).contains(f);
	}

	public String getName() { return name; }
	public String getText() { return text; }
	public String toString() { return text; }

	/** The entity that declares the attribute. */
	public AppEntityInfo getEntityInfo() { return entity; }

	/** The entity a reference or set points to, or null. */
	public AppEntityInfo getEntityToInfo()
	{
		String to = props.get("to");
		return to == null ? null : AppObjectModel.getEntityInfo(Long.parseLong(to));
	}

	/** For a set that is the other side of a reference: the reference of the members, else null. */
	public AppOID getInverseAttributeID()
	{
		String by = props.get("by");
		return by == null ? null : new AppOID(by);
	}

	public long getSystemType() { return systemType; }
	public int getPrimitiveType() { return primitiveType; }
	public int getMaxLength() { return maxLength; }

	public String getAttributeTypeName()
	{
		switch (primitiveType) {
			case 0: return "Boolean";
			case 2: return "String";
			case 4: return "Long";
			case 5: return "Date";
			default: return "Object";
		}
	}

	/** The licence module the attribute needs, or null when it needs none. */
	public String getModule() { return props.get("module"); }

	public boolean getVisible() { return !flag("hidden"); }
	public boolean isShowInFieldSelector() { return getVisible() && !flag("noselect"); }
	public boolean isComputed() { return flag("computed"); }
	public boolean isAggregation() { return flag("aggregation"); }
	public boolean isDependent() { return flag("dependent"); }
	public boolean isCustomField() { return flag("custom") || isCustomFieldActivate(); }
	public boolean isCustomFieldActivate() { return flag("custom-active"); }
	public boolean isAllwaysRequired() { return flag("required"); }
}
