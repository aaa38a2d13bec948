package com.hp.ifc.rep.views;

import com.hp.ifc.rep.IAppInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.wf.AppSession;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The system views: those the server keeps (repository infos of the kind "view") and those the
 * program adds at start; these are the originals, of which the view manager shows copies.
 */
public final class AppViews
{
	public static final String KIND = "view";
	private static final AppViews singleton = new AppViews();
	private static final Map<AppOID, IAppViewInfo> added = new LinkedHashMap<>();

	private AppViews() {}

	public static AppViews getSingleton() { return singleton; }

	/** Adds a view the program defines itself (not kept by the server). */
	public static synchronized void addView(IAppViewInfo view)
	{
		added.put(view.getID(), view);
	}

	/** The added views, then those the server keeps. */
	public static synchronized IAppViewInfo[] getViews()
	{
		Map<AppOID, IAppViewInfo> all = new LinkedHashMap<>(added);
		for (Serializable s : AppUIManager.getSession().getInfos(KIND))
			all.put(((IAppInfo) s).getID(), (IAppViewInfo) s);
		return all.values().toArray(new IAppViewInfo[0]);
	}

	/** The original of the view with the id, or null. */
	public static synchronized IAppViewInfo getView(AppOID id)
	{
		IAppViewInfo v = added.get(id);
		return v != null ? v : (IAppViewInfo) AppUIManager.getSession().getInfo(KIND, id);
	}

	/** Keeps the view on the server as a system view. */
	public void saveInfo(AppSession session, IAppViewInfo view)
	{
		session.saveInfo(KIND, view);
	}
}
