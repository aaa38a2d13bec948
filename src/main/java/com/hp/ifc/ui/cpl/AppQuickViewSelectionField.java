package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppAbstractDataField;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.ListBox;
import java.util.Arrays;

/**
 * A field of an entity definition that lists the fields chosen for one of the entity's searches:
 * its value is the set of rows, each an attribute path (ids joined by "."); a subclass lets the
 * user choose them.
 */
public abstract class AppQuickViewSelectionField extends AppAbstractDataField
{
	static final long PATH = 7000002002L;

	/** The entity whose search it is, its chosen fields, and the fields it may show. */
	protected AppOID oEntityID;
	protected AppFieldInfo[] oFields;
	protected AppFieldInfo[] fisAvailable;
	/** The rows of the chosen fields. */
	protected IAppEntitySet oEntitySet;
	private final ListBox list = new ListBox();
	private final AppButton choose = AppUIManager.createAppButton(7000014064L);

	protected AppQuickViewSelectionField()
	{
		setDelegate(list);
		setHeight(AppUIManager.DEFAULT_ITEM_SIZE.y * 5);
		choose.setBounds(0, AppUIManager.DEFAULT_LABEL_SIZE.y + 6, AppUIManager.DEFAULT_LABEL_SIZE.x - 8, 23);
		choose.addOnClick(new EventHandler(this, "choose_click"));
		add(choose);
	}

	/** Lets the user choose the fields. */
	protected abstract void onChoose(Event e);

	private void choose_click(Object sender, Event e)
	{
		if (!getReadonly() && oEntitySet != null)
			onChoose(e);
	}

	/** The rows give the chosen fields, shown by their captions. */
	protected void onFormat(Event e)
	{
		oEntitySet = getValue() instanceof IAppEntitySet ? (IAppEntitySet) getValue() : null;
		oEntityID = oEntitySet == null ? null : oEntitySet.getParent().getID();
		oFields = oEntitySet == null ? null : Arrays.stream(oEntitySet.getIdList())
			.map(id -> new AppFieldInfo(AppObjectModel.getPath(oEntitySet.open(id).getValueAsString(PATH)))).toArray(AppFieldInfo[]::new);
		fisAvailable = null;
		showFields();
	}

	/** Keeps the chosen fields as the rows (taken out before) and shows them. */
	protected void updateFieldInfo()
	{
		for (AppFieldInfo f : oFields)
			oEntitySet.addNew(null).setValue(PATH, AppObjectModel.getPathKey(f.getAttribute()));
		showFields();
	}

	private void showFields()
	{
		list.removeAll();
		for (int i = 0; oFields != null && i < oFields.length; i++)
			list.addItem(AppObjectModel.getPathText(oFields[i].getAttribute()));
	}
}
