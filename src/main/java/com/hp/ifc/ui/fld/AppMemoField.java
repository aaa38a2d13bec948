package com.hp.ifc.ui.fld;

import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.ui.Edit;

/**
 * A field for long text: a multiline edit with a vertical scroll bar, three rows high.
 */
public class AppMemoField extends AppEditField
{
	public AppMemoField()
	{
		Edit e = (Edit) getDelegate();
		e.setMultiline(true);
		e.setScrollBars(2);
		e.setAnchor(15);
		setHeight(AppUIManager.DEFAULT_ITEM_SIZE.y * 3);
	}
}
