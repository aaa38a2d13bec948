package com.hp.ifc.ui;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;

/**
 * A window that shows one record of an entity in its form.
 */
public interface IAppDataWindow extends IAppWindow
{
	AppEntityInfo getEntityInfo();
	AppFormInfo getFormInfo();
	IAppEntity getEntity();
	/** The field of the attribute, or null when the form has none. */
	IAppDataField getDataField(AppOID attribute);
	/** The attributes the form shows, as the selection its record is opened with. */
	AppAttributeSelection getAttributeSelection();
	/** When set, Save only hands the changes to the record; whoever opened it writes them. */
	void setOnlyTransferChangesWhenSave(boolean value);
	/** Opens the record with the id; a null id opens a new one. */
	void open(AppOID id, boolean readonly);
	void open(IAppEntity entity, boolean readonly);
}
