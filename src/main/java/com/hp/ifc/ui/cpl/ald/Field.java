package com.hp.ifc.ui.cpl.ald;

import com.hp.ifc.rep.forms.AppPageAttributeInfo;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.ui.DragDropEffect;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MouseEvent;
import com.ms.wfc.ui.MouseEventHandler;

/**
 * A field on a page of the form designer: the attribute or empty space it stands for. Dragged onto
 * the attribute pane, it leaves the page.
 */
public class Field extends Label
{
	private final AppPageAttributeInfo info;

	Field(AppPageAttributeInfo info)
	{
		this.info = info;
		setText(info.toString());
		setSize(300, 20);
		addOnMouseDown(new MouseEventHandler(this, "field_mouseDown"));
	}

	AppPageAttributeInfo getInfo()
	{
		return info;
	}

	private void field_mouseDown(Object sender, MouseEvent e)
	{
		doDragDrop(new DataObject(this), DragDropEffect.MOVE);
	}
}
