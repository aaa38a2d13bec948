package com.hp.ifc.ui;

import com.hp.ifc.ev.uir.AppUIRuleManager;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.actions.AppAbstractActionInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRuleEventTypeEnum;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.toolbar.ISSTool;
import com.hp.ifc.ui.toolbar.SSActiveToolBars.SSActiveToolBars;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.wf.IAppEntity;
import com.ms.com.Variant;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Point;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bar of tools whose clicks reach the command handlers in turn, until one handles it; it can
 * also offer an entity's actions, which run their command when clicked.
 */
public class AppCommandBar extends SSActiveToolBars
{
	/** The event type of a tool click. */
	public static final int TOOL_CLICK = 5;
	/** The tool id of the first action. */
	private static final int FIRST_ACTION = 10000;
	private static final String ACTIONS = "Actions";

	private final ArrayList<CommandBarEventHandler> handlers = new ArrayList<>();
	private final Map<Integer, IAppActionInfo> actions = new LinkedHashMap<>();

	public AppCommandBar()
	{
		addOnToolClick(new ToolClickEventHandler(this, "toolClick"));
	}

	/** Puts a tool on the bar; the icon (a name for AppUIManager.getIcon) may be null. */
	public ISSTool addTool(int id, String caption, String iconName, String toolTip)
	{
		ISSTool t = addTool(id, caption);
		t.setToolTipText(toolTip);
		if (iconName != null)
			setIcon(t, iconName);
		return t;
	}

	/** Puts a tool with the label as caption and tooltip on the bar. */
	public ISSTool addTool(int id, long labelID, String iconName)
	{
		String caption = AppUIManager.getCaptionText(labelID, false);
		return addTool(id, caption, iconName, caption);
	}

	/** Enables the tool with the id, if the bar has it. */
	public void setEnabled(int id, boolean value)
	{
		ISSTool t = getTool(id);
		if (t != null)
			t.setEnabled(value);
	}

	/** Checks the tool with the id, if the bar has it. */
	public void setChecked(int id, boolean value)
	{
		ISSTool t = getTool(id);
		if (t != null)
			t.setChecked(value);
	}

	public static void setIcon(ISSTool tool, String iconName)
	{
		tool.setIcon(AppUIManager.getIcon(iconName, 2));
	}

	public void addOnCommand(CommandBarEventHandler handler)
	{
		handlers.add(handler);
	}

	/** Puts a tool per action on the bar, for the entity's records shown in the parent control. */
	public void addActions(IAppActionInfo[] list, IAppEntity entity, Object parentControl)
	{
		for (IAppActionInfo a : list) {
			a.setParamParentControl(parentControl);
			int id = FIRST_ACTION + actions.size();
			actions.put(id, a);
			String caption = a.toStringEx();
			addTool(id, caption, a.getIconName(), a instanceof AppAbstractActionInfo ? ((AppAbstractActionInfo) a).getToolTip() : caption);
		}
		updateActions(entity);
	}

	/** Shows the entity's actions at the mouse, for the record (null: none) in the viewer; the tool is the one clicked. */
	public void buildActionsMenu(Object viewer, ISSTool tool, IAppEntity entity, AppEntityInfo entityInfo)
	{
		if (actions.isEmpty())
			for (IAppActionInfo a : AppAbstractActionInfo.getActions(entityInfo)) {
				a.setParamParentControl(viewer);
				int id = FIRST_ACTION + actions.size();
				actions.put(id, a);
				addMenuTool(ACTIONS, id, a.toStringEx());
			}
		updateActions(entity);
		Point p = Control.getMousePosition();
		if (!actions.isEmpty())
			PopupMenu(new Variant(ACTIONS), new Variant(0), new Variant(p.x), new Variant(p.y));
	}

	/** Enables each action by whether it can run on the record. */
	public void updateActions(IAppEntity entity)
	{
		for (Map.Entry<Integer, IAppActionInfo> e : actions.entrySet()) {
			IAppActionInfo a = e.getValue();
			a.setParamEntity(entity);
			boolean on;
			try {
				on = a.isEnabled() && a.isEnabled(entity);
			} catch (RuntimeException | LinkageError x) {
				AppLog.log("actions", x);
				on = false;
			}
			setEnabled(e.getKey(), on);
		}
	}

	private void toolClick(Object sender, ToolClickEvent e)
	{
		CommandBarEvent ev = new CommandBarEvent(this, TOOL_CLICK, e.tool);
		for (CommandBarEventHandler h : handlers.toArray(new CommandBarEventHandler[0]))
			if (!ev.handled)
				h.invoke(this, ev);
		IAppActionInfo a = actions.get(ev.toolIndex);
		if (!ev.handled && a != null && AppUIRuleManager.checkForRules(((AppAbstractActionInfo) a).getParamEntity(), AppUIRuleEventTypeEnum.ACTION,
			new AppOID[] { ((AppAbstractActionInfo) a).getID() }))
			try {
				a.getCommand().execute(a);
			} catch (RuntimeException | LinkageError x) {
				AppUIManager.showErrorBox(x);
			}
	}
}
