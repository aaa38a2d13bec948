package com.hp.ifc.ui.fld;

import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.CheckBox;

/**
 * A yes/no field: a check box whose value is a Boolean, taken as soon as the box is checked or cleared.
 */
public class AppBooleanField extends AppAbstractDataField
{
	public AppBooleanField()
	{
		CheckBox c = new CheckBox();
		setDelegate(c);
		c.addOnCheckStateChanged(new EventHandler(this, "checkChanged"));
	}

	private boolean checked()
	{
		return ((CheckBox) getDelegate()).getChecked();
	}

	private void checkChanged(Object sender, Event e)
	{
		if (checked() != Boolean.TRUE.equals(getValue()))
			putValue(Boolean.valueOf(checked()));
	}

	public void setReadonly(boolean value)
	{
		super.setReadonly(value);
		getDelegate().setEnabled(!value);
	}

	protected void onFormat(Event e)
	{
		((CheckBox) getDelegate()).setChecked(Boolean.TRUE.equals(getValue()));
	}

	protected void onValidate(CancelEvent e)
	{
		checkChanged(this, e);
	}
}
