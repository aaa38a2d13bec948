package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

/**
 * A set of records of an entity: the result of a find, or the value of an entity-set attribute.
 */
public interface IAppEntitySet
{
	AppEntityInfo getEntityInfo();
	AppEntityHome getHome();
	/** The entity id. */
	AppOID getEntity();
	/** The entity whose attribute this set is, or null. */
	IAppEntity getParent();
	AppAttributeSelection getAttributeSelection();

	int getEntityCount();
	AppOID[] getIdList();
	boolean containsOID(AppOID id);
	/** The records with the selected attributes, in the order of the set. */
	AppRecordset getRecordset();
	/** Finds the records again: those of the where clause (within the parent's set, if any). */
	void refresh(AppAttributeSelection selection, AppWhere where);

	IAppEntity open(AppOID id);
	IAppEntity open(AppOID id, AppAttributeSelection selection);
	IAppEntity addNew(AppAttributeSelection selection);
	/** Adds an existing record. */
	void addEntity(AppOID id, AppAttributeSelection selection);
	/** Takes the record out of the set; it stays on the server. */
	void deleteEntity(AppOID id);
	/** Takes the record out of the set and deletes it on the server at saveChanges. */
	void delete(AppOID id);
	/** Deletes the record: at once, or at saveChanges. */
	void delete(AppOID id, boolean now);

	/** Called whenever records are found again, added or taken out. */
	void addChangeListener(Runnable listener);

	boolean isChanged();
	void saveChanges();
}
