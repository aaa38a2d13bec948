/*
 * Keeps the rule's conditions in a list of its own and mirrors it in the list box. Each add,
 * change, removal or trigger toggle edits the list and then calls refill, which rebuilds the box
 * and reruns selectionChanged to enable the buttons and set the check box. setExpression copies a
 * compound's conditions in, and getExpression builds a new compound from the current list. Set the
 * entity and the time-field flag before the user adds or modifies, since edit hands both to each
 * AppRuleConditionDialog.
 */
package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.rules.AppRuleConditionCompound;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.AppUtilities;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.ListBox;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits the conditions of a rule: adds, changes (through AppRuleConditionDialog) and removes
 * them, and marks the fields whose change fires the rule. Without conditions the rule holds for
 * anything.
 */
public class AppRuleExpressionDialog extends AppDialog
{
	private final ListBox list = addRow(new ListBox(), 110);
	private final AppButton bAdd = AppUIManager.createAppButton(1000036L);
	private final AppButton bModify = AppUIManager.createAppButton(2245L, "...");
	private final AppButton bRemove = AppUIManager.createAppButton(1000037L);
	private final CheckBox trigger = new CheckBox();
	/**
	 * Box index i always shows conditions.get(i); the handlers rely on this to map the selection
	 * to a condition.
	 */
	private final List<AppRuleConditionInfo> conditions = new ArrayList<>();
	private AppEntityInfo entity;
	private boolean showTimeField;

	public AppRuleExpressionDialog()
	{
		setText(AppUIManager.getLabelText(281479176192007L));
		addButtons(bAdd, bModify, bRemove);
		addRow(trigger, 22).setText(AppUtilities.capitalizeAllWords(AppUIManager.getLabelText(7000011019L)));
		bAdd.addOnClick(new EventHandler(this, "addClick"));
		bModify.addOnClick(new EventHandler(this, "modifyClick"));
		list.addOnDoubleClick(new EventHandler(this, "modifyClick"));
		bRemove.addOnClick(new EventHandler(this, "removeClick"));
		list.addOnSelectedIndexChanged(new EventHandler(this, "selectionChanged"));
		trigger.addOnClick(new EventHandler(this, "triggerClick"));
		fitRows();
		// Starting with no selection leaves Modify, Remove and the trigger box disabled.
		refill(-1);
	}

	public void setEntityInfo(AppEntityInfo e) { entity = e; }
	public void setShowTimeField(boolean v) { showTimeField = v; }
	public void setTriggerOnThisFieldVisible(boolean v) { trigger.setVisible(v); }

	public void setExpression(AppRuleConditionCompound c)
	{
		conditions.clear();
		// Each element is cast, so anything that is not a condition throws ClassCastException.
		for (Object o : c.getExpressions())
			conditions.add((AppRuleConditionInfo) o);
		refill(-1);
	}

	public AppRuleConditionCompound getExpression()
	{
		AppRuleConditionCompound c = new AppRuleConditionCompound();
		// The array comes from the list at this moment; later edits in the dialog do not reach a
		// compound already returned.
		c.setExpressions(conditions.toArray());
		return c;
	}

	/** Lists the conditions, each after the AND or OR that joins it, and selects the one at the index. */
	private void refill(int selected)
	{
		list.removeAll();
		for (int i = 0; i < conditions.size(); i++)
			list.addItem((i == 0 ? "" : conditions.get(i).isOr() ? "OR " : "AND ") + conditions.get(i));
		list.setSelectedIndex(selected);
		// Called directly so the buttons and check box follow the selection just set.
		selectionChanged(null, null);
	}

	private void selectionChanged(Object sender, Event e)
	{
		int i = list.getSelectedIndex();
		bModify.setEnabled(i >= 0);
		bRemove.setEnabled(i >= 0);
		trigger.setEnabled(i >= 0);
		// With nothing selected the box is cleared, not left showing the last condition's flag.
		trigger.setChecked(i >= 0 && conditions.get(i).isTrigger());
	}

	/** Edits the condition in AppRuleConditionDialog; returns the edited one, or null on Cancel. */
	private AppRuleConditionInfo edit(AppRuleConditionInfo c)
	{
		AppRuleConditionDialog d = new AppRuleConditionDialog();
		d.setEntityInfo(entity);
		d.setRuleConditionInfo(c, showTimeField);
		// Cancel gives null; the dialog is disposed either way.
		AppRuleConditionInfo result = d.showDialog() == DialogResult.OK ? d.getRuleConditionInfo() : null;
		d.dispose();
		return result;
	}

	private void addClick(Object sender, Event e)
	{
		AppRuleConditionInfo c = edit(new AppRuleConditionInfo());
		if (c != null) {
			conditions.add(c);
			refill(conditions.size() - 1);
		}
	}

	private void modifyClick(Object sender, Event e)
	{
		int i = list.getSelectedIndex();
		// A clone is edited, so Cancel leaves the stored condition as it was; nothing happens when
		// a double-click hits no item.
		AppRuleConditionInfo c = i < 0 ? null : edit((AppRuleConditionInfo) AppUtilities.clone(conditions.get(i)));
		if (c != null) {
			conditions.set(i, c);
			refill(i);
		}
	}

	private void removeClick(Object sender, Event e)
	{
		int i = list.getSelectedIndex();
		if (i >= 0) {
			conditions.remove(i);
			// Selects the item that moved into the gap, or else the last one: removing index 2 of
			// 3 selects 1, and removing the only condition gives -1, no selection.
			refill(Math.min(i, conditions.size() - 1));
		}
	}

	private void triggerClick(Object sender, Event e)
	{
		int i = list.getSelectedIndex();
		if (i >= 0) {
			// Changes the stored condition in place; refill redraws the box and keeps the same
			// item selected.
			conditions.get(i).setTrigger(trigger.getChecked());
			refill(i);
		}
	}
}
