package com.hp.ifc.ui.fld;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppDataTypes;
import com.hp.ifc.types.AppDescription;
import com.hp.ifc.ui.AppUIManager;

/**
* 	This class implements a password field.
* 	@version		$Revision: 12 $
**/
public final class AppPasswordField extends AppEditField 
{
	private AppEditField eConfirmation;
	/**
	 * eConfirmation exists only when this is true, so every use of it is guarded by this flag.
	 */
	private boolean showConfirmation = true;
	public static final String REVISION = "$Revision: 12 $";

/**
*	Sets the value of this field and, if shown, of the confirmation field.
**/
	public void setValue(Object o) 
	{
		super.setValue(o);
		if (showConfirmation) eConfirmation.setValue(o);
	}
/**
* 	This method is used when a control is validated.
**/
	protected void onValidate(com.ms.wfc.core.CancelEvent e) throws java.lang.Exception 
	{
		String st = getDelegate().getText();
		// An empty entry is treated as null before comparing it with the confirmation, whose
		// empty entry is null too.
		if (st != null && st.length() == 0) st = null;
		if ((showConfirmation) && (!com.ms.wfc.util.Utils.equals(st, emptyToNull(eConfirmation.getDelegate().getText())))) 
		{
			// On a mismatch both fields are cleared, because setValue also clears the
			// confirmation, and focus goes back to the first entry; validation still goes on
			// afterwards.
			AppUIManager.showErrorBox(AppMsg.create(281478243745793L));
			setValue(null);
			getDelegate().focus();
			update();
		} //the values do not match -> set the value to null and show an error.
		super.onValidate(e);
	}
/**
*	Creates a default password with confirmation.
**/
	public AppPasswordField() 
	{
		this(true);
	}

/**
*	Creates a password field with specified confirmation flag.
**/
	public AppPasswordField(boolean confirmation) 
	{
		super();
		showConfirmation = confirmation;
		setDataType(AppDataTypes.get(AppDescription.class));
		if (confirmation) 
		{
			// The field is two item rows high plus a 5 pixel gap, with the confirmation in the
			// lower row; for an item height of 20 that gives height 45 and the confirmation at y
			// 25.
			setHeight(AppUIManager.DEFAULT_ITEM_SIZE.y * 2 + 5);
			eConfirmation = new AppEditField();
			eConfirmation.setLocation(0, AppUIManager.DEFAULT_ITEM_SIZE.y + 5);
			eConfirmation.setDataType(AppDataTypes.get(AppDescription.class));
			add(eConfirmation);
		}
		setDisplayFormat(PASSWORD);
	}

/** 
*	The format value specified is used to obtain the text to be 
*	displayed in this data field.
**/ 
	public void setDisplayFormat(int value) 
	{
		super.setDisplayFormat(value);
		// eConfirmation is still null if this is called before the constructor creates it.
		if (showConfirmation && eConfirmation != null)
			eConfirmation.setDisplayFormat(value);
	}
/**
*	This method is used to indicate whether or not this field 
*	should be read only.
**/
	public void setReadonly(boolean value) 
	{
		// The field only acts on a real change; the confirmation's background follows its
		// read-only state.
		if (super.getReadonly() != value) 
		{
			super.setReadonly(value);
			if (showConfirmation) 
			{
				eConfirmation.setReadonly(value);
				eConfirmation.getDelegate().setBackColor(value ? com.ms.wfc.ui.Color.CONTROL : com.ms.wfc.ui.Color.WINDOW);
			}
		}
	}
	private static String emptyToNull(String s)
	{
		return (s != null && s.length() == 0) ? null : s;
	}
/**
*	This method is used to set the text for this password field.
**/
	public void setText(String s) 
	{
		super.setText(s);
		// The confirmation is labelled with a fixed label text followed by the same text.
		if (showConfirmation) eConfirmation.setText(AppUIManager.getLabelText(281478243287041L) + " " + s);
	}
}
