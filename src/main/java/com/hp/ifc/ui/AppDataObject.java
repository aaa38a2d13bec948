package com.hp.ifc.ui;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntitySet;

/**
 * Records dragged or copied out of a grid: their ids and the set they were shown from.
 */
public class AppDataObject
{
	private final IAppEntitySet entitySet;
	private final AppOID[] ids;

	public AppDataObject(IAppEntitySet entitySet, AppOID[] ids)
	{
		this.entitySet = entitySet;
		this.ids = ids;
	}

	public IAppEntitySet getEntitySet()
	{
		return entitySet;
	}

	public AppOID[] getIDs()
	{
		return ids;
	}
}
