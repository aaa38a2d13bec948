package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;

/**
 * A dialog in which the user chooses records of an entity.
 */
public interface IAppChooser
{
	void setEntityInfo(AppEntityInfo entity);
	/** Only records that meet the where clause are offered. */
	void setWhere(AppWhere where);
	void setMultiSelect(boolean value);
	/** Shows the dialog; returns the dialog result (1 OK). */
	int showDialog();
	/** The chosen records' ids, taken out of the chooser. */
	AppOID[] removeSelectedItems();
	void dispose();
}
