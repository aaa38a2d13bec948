package com.hp.ifc.ui.fld;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.ListBox;

/**
 * A field for a record's attachments: lists the file names of the items in the attachment container it refers to.
 */
public class AppAttachmentField extends AppAbstractDataField
{
	/** The container's set of attached items, and an item's file name. */
	private static final long ITEMS = 906297345L, FILE_NAME = 281479567769727L;

	private final ListBox list = new ListBox();

	public AppAttachmentField()
	{
		setDelegate(list);
		setHeight(AppUIManager.DEFAULT_ITEM_SIZE.y * 4);
	}

	/** True when an item of the list has the file name. */
	public boolean fileExistsAsAttachment(String name)
	{
		for (Object o : list.getItems())
			if (o.equals(name))
				return true;
		return false;
	}

	protected void onFormat(Event e)
	{
		list.removeAll();
		IAppEntitySet set = getValue() instanceof IAppEntity ? ((IAppEntity) getValue()).getValueAsSet(ITEMS) : null;
		if (set != null)
			for (AppOID id : set.getIdList())
				list.addItem(String.valueOf(set.open(id).getValueAsString(FILE_NAME)));
	}
}
