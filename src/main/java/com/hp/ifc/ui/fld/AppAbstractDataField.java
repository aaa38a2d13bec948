package com.hp.ifc.ui.fld;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.ui.AppDataBinder;
import com.hp.ifc.ui.AppStaticText;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataField;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Font;
import com.ms.wfc.ui.Form;

/**
 * The base of the form fields: a caption on the left and the delegate, the control that takes the
 * input, on the right. The value is shown by onFormat and read back by onValidate, which runs when
 * the focus leaves the field; the binder then hands it to the record.
 */
public abstract class AppAbstractDataField extends Control implements IAppDataField
{
	private final AppStaticText label = new AppStaticText();
	private Control delegate;
	private Object value;
	private boolean readonly, required, changed;
	private AppAttributeInfo attribute;
	private AppDataBinder binder;

	protected AppAbstractDataField()
	{
		setSize(AppUIManager.DEFAULT_LABEL_SIZE.x + 240, AppUIManager.DEFAULT_ITEM_SIZE.y);
		label.setBounds(0, 3, AppUIManager.DEFAULT_LABEL_SIZE.x - 5, AppUIManager.DEFAULT_LABEL_SIZE.y);
		add(label);
		setRequired(false);
		setAnchor(13);
		addOnLeave(new EventHandler(this, "field_leave"));
	}

	private void field_leave(Object sender, Event e)
	{
		validate();
	}

	/** Puts the control that takes the input right of the caption, filling the rest of the width. */
	public void setDelegate(Control c)
	{
		if (delegate != null)
			remove(delegate);
		delegate = c;
		int x = AppUIManager.DEFAULT_LABEL_SIZE.x;
		c.setBounds(x, 0, getWidth() - x, getHeight());
		c.setAnchor(15);
		add(c);
	}

	public Control getDelegate()
	{
		return delegate;
	}

	public void focusToDelegate()
	{
		delegate.focus();
	}

	/** The caption. */
	public void setText(String text)
	{
		label.setText(text);
	}

	public String getText()
	{
		return label.getText();
	}

	public Object getValue()
	{
		return value;
	}

	/** Takes the value and shows it. */
	public void setValue(Object value)
	{
		this.value = value;
		changed = false;
		onFormat(Event.EMPTY);
	}

	/** Takes the value the user entered, without showing it again. */
	protected void putValue(Object value)
	{
		this.value = value;
		changed = true;
	}

	public void setChanged(boolean value)
	{
		changed = value;
	}

	public void setReadonly(boolean value)
	{
		readonly = value;
	}

	public boolean getReadonly()
	{
		return readonly;
	}

	/** A required field shows its caption in bold. */
	public void setRequired(boolean value)
	{
		required = value;
		Font f = label.getFont();
		label.setFont(new Font(f.getName(), f.getSize(), value, false, false));
	}

	public boolean getRequired()
	{
		return required;
	}

	public void setAttributeInfo(AppAttributeInfo info)
	{
		attribute = info;
	}

	public AppAttributeInfo getAttributeInfo()
	{
		return attribute;
	}

	/** The entity the field's values are records of: the target of a reference or set, else the attribute's own. */
	public AppEntityInfo getEntityInfo()
	{
		if (attribute == null)
			return null;
		return attribute.getEntityToInfo() != null ? attribute.getEntityToInfo() : attribute.getEntityInfo();
	}

	public void setBinder(AppDataBinder binder)
	{
		this.binder = binder;
	}

	/** The record the field belongs to, or null. */
	public IAppEntity getEntity()
	{
		return binder == null ? null : binder.getEntity();
	}

	/** The window that holds the field. */
	public Form getForm()
	{
		Control c = getParent();
		while (c != null && !(c instanceof Form))
			c = c.getParent();
		return (Form) c;
	}

	/** Shows the value in the delegate. */
	protected void onFormat(Event e)
	{
	}

	/** Reads the delegate's input into the value; sets e.cancel, or throws, when it is not valid. */
	protected void onValidate(CancelEvent e) throws Exception
	{
	}

	/** Reads the input; a valid change is handed to the record. Returns false when the input is not valid. */
	public boolean validate()
	{
		CancelEvent e = new CancelEvent();
		try {
			onValidate(e);
		} catch (Exception ex) {
			AppUIManager.showErrorBox(ex);
			return false;
		}
		if (!e.cancel && changed && binder != null)
			binder.fieldChanged(this);
		return !e.cancel;
	}
}
