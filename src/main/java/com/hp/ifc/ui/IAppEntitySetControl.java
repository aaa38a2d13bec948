package com.hp.ifc.ui;

import com.hp.ifc.types.AppOID;

/**
 * A control that shows the records of an entity set.
 */
public interface IAppEntitySetControl
{
	/** The id of the selected record, or null. */
	AppOID getSelectedID();
}
