package com.hp.ifc.ui.fld;

import com.hp.idk.rep.AttachedItem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.ListBox;
import com.ms.wfc.ui.OpenFileDialog;

/**
 * A field for a record's attachments: lists the file names of the items in the attachment container it refers to.
 * Under the caption, Add... attaches a file of this machine and Remove takes the selected item out.
 */
public class AppAttachmentField extends AppAbstractDataField
{
	/** The container's set of attached items, an item's file name and location, and the container's has-attachments flag. */
	static final long ITEMS = 906297345L, FILE_NAME = 281479567769727L, FILE_LOCATION = 899743755L, HAS_ATTACHMENTS = 899743748L;

	private final ListBox list = new ListBox();
	private final AppButton bAdd = AppUIManager.createAppButton(1000036L, "..."), bRemove = AppUIManager.createAppButton(1000037L);

	public AppAttachmentField()
	{
		setDelegate(list);
		setHeight(AppUIManager.DEFAULT_ITEM_SIZE.y * 4);
		bAdd.setBounds(0, AppUIManager.DEFAULT_LABEL_SIZE.y + 6, AppUIManager.DEFAULT_LABEL_SIZE.x - 8, 23);
		bRemove.setBounds(0, AppUIManager.DEFAULT_LABEL_SIZE.y + 32, AppUIManager.DEFAULT_LABEL_SIZE.x - 8, 23);
		bAdd.addOnClick(new EventHandler(this, "add_click"));
		bRemove.addOnClick(new EventHandler(this, "remove_click"));
		add(bAdd);
		add(bRemove);
	}

	/** True when an item of the list has the file name. */
	public boolean fileExistsAsAttachment(String name)
	{
		for (Object o : list.getItems())
			if (o.equals(name))
				return true;
		return false;
	}

	public void setReadonly(boolean value)
	{
		super.setReadonly(value);
		bAdd.setEnabled(!value);
		bRemove.setEnabled(!value);
	}

	protected void onFormat(Event e)
	{
		list.removeAll();
		IAppEntitySet set = getValue() instanceof IAppEntity ? ((IAppEntity) getValue()).getValueAsSet(ITEMS) : null;
		if (set != null)
			for (AppOID id : set.getIdList())
				list.addItem(String.valueOf(set.open(id).getValueAsString(FILE_NAME)));
	}

	/** Add...: the file the user chooses becomes an item of the container, made when the record has none. */
	private void add_click(Object sender, Event e)
	{
		OpenFileDialog d = new OpenFileDialog();
		IAppEntity box = (IAppEntity) getValue();
		if (d.showDialog() != DialogResult.OK)
			return;
		if (box == null)
			getEntity().setValue(getAttributeInfo().getID().longValue(), box = getEntity().getSession().getEntityHome(getEntityInfo().getID()).openNew(null));
		((AttachedItem) box.getValueAsSet(ITEMS).addNew(null)).setValue(FILE_LOCATION, d.getFileName(), false);
		changed(box);
	}

	/** Remove: the selected item leaves the container. */
	private void remove_click(Object sender, Event e)
	{
		IAppEntity box = (IAppEntity) getValue();
		if (box != null && list.getSelectedIndex() >= 0) {
			box.getValueAsSet(ITEMS).delete(box.getValueAsSet(ITEMS).getIdList()[list.getSelectedIndex()]);
			changed(box);
		}
	}

	/** Flags whether the container has items and shows them. */
	private void changed(IAppEntity box)
	{
		box.setValue(HAS_ATTACHMENTS, box.getValueAsSet(ITEMS).getEntityCount() > 0);
		setValue(box);
	}
}
