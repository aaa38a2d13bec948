package com.hp.ifc.util.marshal;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppOIDPool;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The attributes a load returns, in order: each an attribute path (one id, or a reference
 * followed by attributes of its target). A null attribute gives a column that stays empty.
 */
public class AppAttributeSelection implements java.io.Serializable
{
	private final ArrayList<AppOID[]> paths = new ArrayList<>();

	public AppAttributeSelection() {}

	public AppAttributeSelection(int capacity)
	{
		paths.ensureCapacity(capacity);
	}

	public AppAttributeSelection(long attribute) { putValue(attribute); }
	public AppAttributeSelection(AppOID attribute) { putValue(attribute); }
	public AppAttributeSelection(long attribute, AppAttributeSelection sub) { putValue(attribute, sub); }
	public AppAttributeSelection(AppOID attribute, AppAttributeSelection sub) { putValue(attribute, sub); }

	public void putValue(long attribute)
	{
		putValue(AppOIDPool.getOID(attribute));
	}

	public void putValue(AppOID attribute)
	{
		paths.add(new AppOID[] { attribute });
	}

	public void putValue(AppOID[] path)
	{
		paths.add(path.clone());
	}

	public void putValue(long attribute, AppAttributeSelection sub)
	{
		putValue(AppOIDPool.getOID(attribute), sub);
	}

	/** The reference and, behind it, the attributes of its target that the sub-selection names. */
	public void putValue(AppOID attribute, AppAttributeSelection sub)
	{
		putValue(attribute);
		for (AppOID[] p : sub.paths) {
			AppOID[] q = new AppOID[p.length + 1];
			q[0] = attribute;
			System.arraycopy(p, 0, q, 1, p.length);
			paths.add(q);
		}
	}

	public void putValueIfNotExists(AppOID attribute)
	{
		putValueIfNotExists(new AppOID[] { attribute });
	}

	public void putValueIfNotExists(AppOID[] path)
	{
		if (getPlace(path) < 0)
			putValue(path);
	}

	/** The 0-based place of the attribute, or -1. */
	public int getPlace(AppOID attribute)
	{
		return getPlace(new AppOID[] { attribute });
	}

	public int getPlace(AppOID[] path)
	{
		for (int i = 0; i < paths.size(); i++)
			if (Arrays.equals(paths.get(i), path))
				return i;
		return -1;
	}

	public AppOID[][] getPaths()
	{
		return paths.toArray(new AppOID[0][]);
	}
}
