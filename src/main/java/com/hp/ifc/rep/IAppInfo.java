package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

/**
 * An item of a repository, known by its id.
 */
public interface IAppInfo
{
	AppOID getID();

	void setID(AppOID id);
}
