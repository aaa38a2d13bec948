package com.hp.ifc.wf;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppWhere;
import java.util.Vector;

/**
 * A record of an entity, read from the server and written back by saveEdit. A reference
 * attribute's value is the referenced entity, an entity set's value its set.
 */
public interface IAppEntity
{
	AppOID getID();
	boolean isNew();
	AppEntityHome getHome();
	AppEntityInfo getEntityInfo();
	/** The entity id. */
	AppOID getEntity();
	AppSession getSession();
	/** The entity or set that holds this one, or null. */
	Object getParent();

	Object getValue(AppOID attribute);
	/** The value at the end of a path of references. */
	Object getValue(AppOID[] path);
	String getValueAsString(long attribute);
	String getValueAsString(AppOID attribute);
	String getValueAsString(AppOID[] path);
	IAppEntitySet getValueAsSet(long attribute);
	void setValue(long attribute, Object value);

	boolean isChanged();
	void beginEdit();
	void cancelEdit();
	/** Validates and keeps the edit; saveEdit of the owner writes it. */
	void transferChanges();
	void transferWithoutValidation();
	/** Validates and writes the record, with the changed records it holds. */
	void saveEdit();

	void addEntityListener(IAppEntityListener listener);
	void removeEntityListener(IAppEntityListener listener);

	/** The ids of the records above this one through the entity's parent attribute, nearest first. */
	Vector getParents();
	/** Adds to the where clause what the records chosen for the set attribute must meet; returns it. */
	AppWhere getListWhere(AppOID attribute, AppWhere where);
}
