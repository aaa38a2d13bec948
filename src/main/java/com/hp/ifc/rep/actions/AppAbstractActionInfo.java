package com.hp.ifc.rep.actions;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.AppOIDPool;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.wf.IAppEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * A console action: caption and tooltip labels, the record and window it runs on; the subclass
 * says when it is enabled, its icon, its id and its command. The actions of each entity are named
 * in actions.tsv.
 */
public abstract class AppAbstractActionInfo implements IAppActionInfo
{
	private final long captionID, toolTipID;
	private boolean disabled;
	private IAppEntity paramEntity;
	private Object paramParentControl;

	/**
	 * The flag and the role function id are not kept: the roles file has no
	 * per-function rights, so every action is offered.
	 */
	protected AppAbstractActionInfo(long captionID, boolean flag, long roleID, long toolTipID)
	{
		this.captionID = captionID;
		this.toolTipID = toolTipID;
	}

	public abstract boolean isEnabled(IAppEntity entity);
	public abstract IAppCommand getCommand();
	public abstract String getIconName();
	public abstract String getCommandID();

	/** An action is known by the id of its caption label, which no two actions share. */
	public AppOID getID() { return AppOIDPool.getOID(captionID); }
	public int getType() { return 1; }
	public boolean isEnabled() { return !disabled; }
	public void setDisabled(boolean v) { disabled = v; }
	public String toStringEx() { return AppUIManager.getCaptionText(captionID, false); }
	public String toString() { return toStringEx(); }
	public String getToolTip() { return AppUIManager.getLabelText(toolTipID); }
	public IAppEntity getParamEntity() { return paramEntity; }
	public void setParamEntity(IAppEntity e) { paramEntity = e; }
	public Object getParamParentControl() { return paramParentControl; }
	public void setParamParentControl(Object c) { paramParentControl = c; }

	/** A new command of the named class (public, with a constructor without parameters). */
	protected IAppCommand getCommand(String className)
	{
		try {
			return (IAppCommand) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
			throw new IllegalStateException("Cannot create the command " + className + ": " + e, e);
		}
	}

	/** A new info of each action class actions.tsv names for the entity and the entities it derives from. */
	public static IAppActionInfo[] getActions(AppEntityInfo entity)
	{
		ArrayList<IAppActionInfo> l = new ArrayList<>();
		List<String[]> lines = AppObjectModel.readData("actions.tsv");
		for (AppEntityInfo e = entity; e != null; e = e.getInheritedFromInfo())
			for (String[] c : lines)
				if (Long.parseLong(c[0]) == e.getID().longValue())
					try {
						l.add((IAppActionInfo) Class.forName(c[1]).getDeclaredConstructor().newInstance());
					} catch (ReflectiveOperationException | LinkageError | ClassCastException x) {
						AppLog.log("actions", "Cannot create the action " + c[1] + ": " + x);
					}
		return l.toArray(new IAppActionInfo[0]);
	}
}
