package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.rules.AppRuleConditionInfo;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppFieldArrowButton;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.ui.fld.AppEditField;
import com.ms.wfc.core.Event;

/**
 * Edits one condition of a rule: how it joins the one before it (AND, OR), the field, the
 * operator, the value and, for rules that take one, a time of day.
 */
public class AppRuleConditionDialog extends AppDialog
{
	private final AppComboBoxField joined = new AppComboBoxField();
	private final AppFieldArrowButton field = picker(7000011011L, 2);
	private final AppComboBoxField operator = new AppComboBoxField();
	private final AppEditField value = new AppEditField();
	private final AppEditField time = new AppEditField();
	private AppRuleConditionInfo condition;

	public AppRuleConditionDialog()
	{
		setText(AppUIManager.getLabelText(281479176192007L));
		addRow(joined, 22).setText(AppUIManager.getLabelText(7000011032L));
		joined.setListItems(new AppComboBoxField.ListItem[] { new AppComboBoxField.ListItem("AND", false), new AppComboBoxField.ListItem("OR", true) });
		addRow(field, 23);
		addRow(operator, 22).setText(AppUIManager.getLabelText(7000011033L));
		AppComboBoxField.ListItem[] ops = new AppComboBoxField.ListItem[AppRuleConditionInfo.NOT_EMPTY + 1];
		for (int i = 0; i < ops.length; i++)
			ops[i] = new AppComboBoxField.ListItem(AppRuleConditionInfo.getOperatorText(i), i);
		operator.setListItems(ops);
		addRow(value, 22).setText(AppUIManager.getLabelText(7000011034L));
		addRow(time, 22).setText(AppUIManager.getLabelText(7000011035L));
		fitRows();
	}

	/** An attribute picker of the label and menu depth, as wide as a dialog row. */
	static AppFieldArrowButton picker(long label, int depth)
	{
		AppFieldArrowButton b = new AppFieldArrowButton(AppUIManager.getLabelText(label), 384);
		b.setMenuDepth(depth);
		b.setHeight(23);
		return b;
	}

	public void setEntityInfo(AppEntityInfo entity)
	{
		field.setEntityInfo(entity);
	}

	/** Shows the condition (the entity must be set); the time field only when asked. */
	public void setRuleConditionInfo(AppRuleConditionInfo c, boolean showTimeField)
	{
		condition = c;
		joined.setValue(c.isOr());
		field.setAttribute(c.getAttribute());
		operator.setValue(c.getOperator());
		value.setValue(c.getValue());
		time.setValue(c.getTime());
		time.setVisible(showTimeField);
	}

	public AppRuleConditionInfo getRuleConditionInfo()
	{
		return condition;
	}

	protected void onOKClick(Event e)
	{
		if (check(field.getAttribute() != null, AppUIManager.getLabelText(7000011011L))) {
			value.validate();
			time.validate();
			condition.setOr((Boolean) joined.getValue());
			condition.setAttribute(field.getAttribute());
			condition.setOperator((Integer) operator.getValue());
			condition.setValue((String) value.getValue());
			condition.setTime((String) time.getValue());
			super.onOKClick(e);
		}
	}
}
