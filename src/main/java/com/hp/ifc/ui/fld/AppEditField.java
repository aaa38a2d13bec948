package com.hp.ifc.ui.fld;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppDescription;
import com.hp.ifc.types.AppInteger;
import com.hp.ifc.ui.AppStaticText;
import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;

/**
 * A field that edits its value as text in a single-line Edit; the data type turns the text into the value and back.
 */
public class AppEditField extends AppAbstractDataField
{
	/** The display format that masks each character, for passwords. */
	static final int PASSWORD = 3001;

	private AppDataTypes type = AppDataTypes.get(AppDescription.class);
	private ComboBox limited;

	public AppEditField()
	{
		setDelegate(new Edit());
		getDelegate().setAnchor(13);	// keeps one row high when the field grows
	}

	private Edit edit()
	{
		return (Edit) getDelegate();
	}

	public void setDataType(AppDataTypes type)
	{
		this.type = type;
	}

	public void setDisplayFormat(int value)
	{
		edit().setPasswordChar(value == PASSWORD ? '*' : (char) 0);
	}

	public void setMaxLength(int value)
	{
		edit().setMaxLength(value);
	}

	public int getMaxLength()
	{
		return edit().getMaxLength();
	}

	/** A number attribute is typed as a whole number; the attribute's maximum length limits the text. */
	public void setAttributeInfo(AppAttributeInfo info)
	{
		super.setAttributeInfo(info);
		if (info != null && info.getPrimitiveType() == 4)
			setDataType(AppDataTypes.get(AppInteger.class));
		if (info != null && info.getMaxLength() > 0)
			setMaxLength(info.getMaxLength());
	}

	/** The caption; null leaves the whole width to the edit. */
	public void setLabel(String text)
	{
		setText(text);
		for (Control c : getControls())
			if (c instanceof AppStaticText)
				c.setVisible(text != null);
		int x = text == null ? 0 : AppUIManager.DEFAULT_LABEL_SIZE.x;
		getDelegate().setBounds(x, getDelegate().getTop(), getWidth() - x, getDelegate().getHeight());
	}

	public void setReadonly(boolean value)
	{
		super.setReadonly(value);
		edit().setReadOnly(value);
	}

	protected void onFormat(Event e)
	{
		edit().setText(type.format(getValue()));
		if (limited != null)
			limited.setSelectedItem(edit().getText());
	}

	/** Lets the field offer only the values, in a list in place of the edit; null lets it take any again. */
	public void setLimitedValues(String[] values)
	{
		if (limited != null)
			remove(limited);
		limited = null;
		getDelegate().setVisible(values == null);
		if (values == null)
			return;
		limited = new ComboBox();
		limited.setStyle(2);
		for (String v : values)
			limited.addItem(v);
		limited.setBounds(getDelegate().getLeft(), getDelegate().getTop(), getDelegate().getWidth(), getDelegate().getHeight());
		limited.setAnchor(13);
		limited.setEnabled(!getReadonly());
		limited.setSelectedItem(edit().getText());
		limited.addOnSelectedIndexChanged(new EventHandler(this, "limited_selectedIndexChanged"));
		add(limited);
	}

	private void limited_selectedIndexChanged(Object sender, Event e)
	{
		if (limited.getSelectedItem() != null && !limited.getSelectedItem().equals(edit().getText())) {
			edit().setText(limited.getSelectedItem().toString());
			validate();
		}
	}

	/** Takes the typed text when it is not the text of the value; empty text is null. */
	protected void onValidate(CancelEvent e) throws Exception
	{
		String text = edit().getText();
		if (!text.equals(type.format(getValue())))
			putValue(type.parse(text));
	}
}
