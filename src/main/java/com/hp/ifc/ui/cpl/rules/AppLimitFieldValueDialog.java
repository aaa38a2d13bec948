/*
 * Lets the user pick one attribute of the entity and list the values it may take, one per line,
 * and writes both into the ranges info only when OK passes its checks. The constructor fills the
 * picker and the memo from the info, and onOKClick reads them back into that same object, so
 * getLimitedRangeInfo gives the edited info after OK and the untouched one otherwise.
 */
package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.rules.actions.AppRuleActionTypeEnum;
import com.hp.ifc.rep.rules.actions.AppRuleLimitedRangesInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppFieldArrowButton;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppMemoField;
import com.ms.wfc.core.Event;

/**
 * Edits a limit field value action: a field of the record and the values it may take, one a line.
 */
public class AppLimitFieldValueDialog extends AppDialog
{
	private final AppRuleLimitedRangesInfo info;
	private final AppFieldArrowButton field = addRow(AppRuleConditionDialog.picker(7000011011L, 1), 23);
	private final AppMemoField values = new AppMemoField();

	public AppLimitFieldValueDialog(AppRuleLimitedRangesInfo info, AppEntityInfo entity)
	{
		// A null info becomes a fresh one, so the rest of the dialog never has to test for null.
		this.info = info != null ? info : new AppRuleLimitedRangesInfo();
		setText(AppRuleActionTypeEnum.toString(8));
		field.setEntityInfo(entity);
		// The picker works on an attribute path, so the single stored attribute becomes a
		// one-element path; none clears the picker.
		field.setAttribute(this.info.getAttribute() == null ? null : new AppOID[] { this.info.getAttribute() });
		addRow(values, 120).setText(AppUIManager.getLabelText(7000011012L));
		// Joining with CRLF puts each value on its own memo line; the split on OK reverses this.
		values.setValue(String.join("\r\n", this.info.getValues()));
		fitRows();
	}

	public AppRuleLimitedRangesInfo getLimitedRangeInfo()
	{
		return info;
	}

	protected void onOKClick(Event e)
	{
		AppOID[] path = field.getAttribute();
		// Reads the memo's current input into its value, so text still being typed counts.
		values.validate();
		String text = values.getValue() == null ? "" : ((String) values.getValue()).trim();
		// The text check runs only when the one-attribute path check passes, and the info is
		// written only when both return true.
		if (check(path != null && path.length == 1, AppUIManager.getLabelText(7000011011L)) && check(!text.isEmpty(), values.getText())) {
			// Line breaks, with any spaces around them, separate the values; for example "a
			// \r\n\r\n b" gives "a" and "b", and the earlier trim keeps empty first or last
			// entries out.
			info.setRange(path[0], text.split("\\s*[\r\n]+\\s*"));
			super.onOKClick(e);
		}
	}
}
