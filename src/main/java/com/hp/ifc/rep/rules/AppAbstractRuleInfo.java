package com.hp.ifc.rep.rules;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.actions.IAppActionSortSupport;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.IAppComparable;
import com.hp.ifc.wf.AppSession;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * A rule of an entity: on its event types, when its conditions hold, its actions and references
 * to console actions run in their sort order. A rule has a name, a category, a blocked flag and
 * a place among the entity's rules (its sort order).
 */
public abstract class AppAbstractRuleInfo extends AppAbstractInfo implements IAppComparable, Cloneable
{
	/** Message: a rule needs at least one action. */
	public static final long MSG_NO_ACTION = 7000009010L;

	private String name;
	private AppOID entityID;
	private AppRuleConditionCompound expression = new AppRuleConditionCompound();
	private IAppActionInfo[] actions = new IAppActionInfo[0];
	private AppRuleActionRefInfo[] actionRefs = new AppRuleActionRefInfo[0];
	private AppOID category;
	private boolean blocked;
	private int sortOrder;
	private Vector eventTypes = new Vector();

	/** A new rule without a name, conditions, actions or event types. */
	protected AppAbstractRuleInfo()
	{
		super(AppOIDFactory.create());
	}

	protected AppAbstractRuleInfo(String name, AppOID entityID, AppRuleConditionCompound expression, IAppActionInfo[] actions,
		AppRuleActionRefInfo[] actionRefs, AppOID category, boolean blocked, int sortOrder, Vector eventTypes)
	{
		this();
		this.name = name;
		this.entityID = entityID;
		setExpression(expression);
		setActions(actions);
		setActionRefs(actionRefs);
		this.category = category;
		this.blocked = blocked;
		this.sortOrder = sortOrder;
		setEventTypes(eventTypes);
	}

	/** The name of the event type, as the rule's wizard lists it. */
	protected abstract String getEventTypeName(int type);

	public String getName() { return name; }
	public void setName(String v) { name = v; }
	public AppOID getEntityID() { return entityID; }
	public void setEntityID(AppOID v) { entityID = v; }
	public AppRuleConditionCompound getExpression() { return expression; }
	public void setExpression(AppRuleConditionCompound v) { expression = v == null ? new AppRuleConditionCompound() : v; }
	public IAppActionInfo[] getActions() { return actions; }
	public void setActions(IAppActionInfo[] v) { actions = v == null ? new IAppActionInfo[0] : v; }
	public AppRuleActionRefInfo[] getActionRefs() { return actionRefs; }
	public void setActionRefs(AppRuleActionRefInfo[] v) { actionRefs = v == null ? new AppRuleActionRefInfo[0] : v; }
	public AppOID getCategory() { return category; }
	public void setCategory(AppOID v) { category = v; }
	public boolean getBlocked() { return blocked; }
	public void setEnabled(boolean v) { blocked = !v; }
	public int getSortOrder() { return sortOrder; }
	public void setSortOrder(int v) { sortOrder = v; }
	public Vector getEventTypes() { return eventTypes; }
	public void setEventTypes(Vector v) { eventTypes = v == null ? new Vector() : v; }

	public void addEventType(int type)
	{
		if (!hasEventType(type))
			eventTypes.addElement(type);
	}

	public void removeEventType(int type)
	{
		eventTypes.removeElement(type);
	}

	public boolean hasEventType(int type)
	{
		return eventTypes.contains(type);
	}

	public AppOID[] getTriggerAttributes()
	{
		return expression.getTriggerAttributes();
	}

	public boolean checkConditionIsAnything()
	{
		return expression.isAnything();
	}

	public Object[] getSortedActions()
	{
		return sortActions(this);
	}

	/** The rule's own actions and references, in their sort order. */
	public static Object[] sortActions(AppAbstractRuleInfo rule)
	{
		List<Object> l = new ArrayList<>(Arrays.asList(rule.actions));
		l.addAll(Arrays.asList(rule.actionRefs));
		l.sort(Comparator.comparingInt(o -> ((IAppActionSortSupport) o).getSortOrder()));
		return l.toArray();
	}

	/** Throws when the rule has no action. */
	public void validate() throws AppException
	{
		if (actions.length == 0 && actionRefs.length == 0)
			throw new AppException(MSG_NO_ACTION);
	}

	public String getConditionsString(AppSession session)
	{
		return expression.toString(session, false);
	}

	/** The actions in their sort order, separated by "; ". */
	public String getActionsString(AppSession session)
	{
		StringBuilder b = new StringBuilder();
		for (Object a : getSortedActions())
			b.append(b.length() > 0 ? "; " : "").append(a);
		return b.toString();
	}

	private String getEventTypesString()
	{
		StringBuilder b = new StringBuilder();
		for (Object t : eventTypes)
			b.append(b.length() > 0 ? ", " : "").append(getEventTypeName((Integer) t));
		return b.toString();
	}

	private static String label(long id)
	{
		return AppDictionary.getInstance().getLabelText(id);
	}

	/** The fields a description and the deltas show: caption label and value. */
	private Object[][] fields(AppSession session)
	{
		return new Object[][] {
			{ 4025024522L, getEventTypesString() },
			{ 281479176192007L, getConditionsString(session) },
			{ 281479176192008L, getActionsString(session) },
			{ 281479176192009L, name },
			{ 281484156469561L, AppRuleCategories.getCategory(category).getText() },
			{ 281479176192010L, blocked },
			{ 7000011002L, entityID == null ? null : AppObjectModel.getEntityInfo(entityID) },
			{ 7000011001L, sortOrder } };
	}

	/** The events, conditions, actions and name, a line each. */
	public String toString(AppSession session)
	{
		StringBuilder b = new StringBuilder();
		for (Object[] f : Arrays.copyOf(fields(session), 4))
			b.append(label((Long) f[0])).append(": ").append(f[1] == null ? "" : f[1]).append("\r\n");
		return b.toString();
	}

	/** One delta per field that differs: the value in this rule, then in the other. */
	public Vector getDeltas(AppAbstractRuleInfo other, AppSession session)
	{
		Vector v = new Vector();
		Object[][] mine = fields(session), theirs = other.fields(session);
		for (int i = 0; i < mine.length; i++)
			if (!Objects.equals(String.valueOf(mine[i][1]), String.valueOf(theirs[i][1])))
				v.addElement(new Delta(label((Long) mine[i][0]), mine[i][1], theirs[i][1]));
		return v;
	}

	/** Rules sort by their sort order. */
	public int compareTo(Object other)
	{
		return Integer.compare(sortOrder, ((AppAbstractRuleInfo) other).sortOrder);
	}

	/** A deep copy with the same id. */
	public Object clone() throws CloneNotSupportedException
	{
		return AppUtilities.clone(this);
	}

	public String toString()
	{
		return name;
	}
}
