package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.ms.wfc.ui.Control;

/**
 * A field that shows and edits the value of one attribute.
 */
public interface IAppDataField
{
	AppAttributeInfo getAttributeInfo();
	/** The control that takes the user's input. */
	Control getDelegate();
	void focusToDelegate();
	Object getValue();
	void setValue(Object value);
}
