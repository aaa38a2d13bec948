package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.actions.AppAbstractActionInfo;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionRefInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionTypeEnum;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.ListBox;
import java.util.Vector;

/**
 * Chooses the console action of the entity that a rule starts, and whether the user is asked
 * first. The rule's event types do not narrow the choice: every action can follow every event.
 */
public class AppChooseActionDialog extends AppDialog
{
	private final AppEntityInfo entity;
	private final int type;
	private final ListBox actions = addRow(new ListBox(), 120);
	private final CheckBox warn = addRow(new CheckBox(), 22);

	public AppChooseActionDialog(Vector eventTypes, int type, AppEntityInfo entity, AppOID actionID, boolean warn)
	{
		this.entity = entity;
		this.type = type;
		setText(AppRuleActionTypeEnum.toString(type));
		for (IAppActionInfo a : AppAbstractActionInfo.getActions(entity)) {
			int i = actions.addItem(a);
			if (((AppAbstractActionInfo) a).getID().equals(actionID))
				actions.setSelectedIndex(i);
		}
		this.warn.setText(AppUIManager.getLabelText(7000011003L));
		this.warn.setChecked(warn);
		fitRows();
	}

	/** The reference to the chosen action. */
	public AppRuleActionRefInfo getActionRefInfo()
	{
		AppAbstractActionInfo a = (AppAbstractActionInfo) actions.getSelectedItem();
		return new AppRuleActionRefInfo(entity.getID(), a.getID(), type, warn.getChecked());
	}

	protected void onOKClick(Event e)
	{
		if (check(actions.getSelectedIndex() >= 0, AppUIManager.getLabelText(7000011036L)))
			super.onOKClick(e);
	}
}
