package com.hp.ifc.ui;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.rscman.AppResourceManager;
import com.hp.ifc.wf.AppSession;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.MessageBox;

/**
 * The client's entry to the session, the texts, the icons and the message boxes.
 */
public final class AppUIManager
{
	private static AppSession session;

	private AppUIManager()
	{
	}

	/**
	 * Signs in. When interactive, a failed sign-in is also shown to the user.
	 */
	public static void init(boolean interactive)
	{
		try {
			session = AppSession.signIn();
		} catch (RuntimeException e) {
			if (interactive)
				showErrorBox(e);
			throw e;
		}
	}

	public static AppSession getSession()
	{
		return session;
	}

	public static String getLabelText(long id)
	{
		return AppDictionary.getInstance().getLabelText(id);
	}

	public static String getLabelText(long id, String[] params)
	{
		return AppDictionary.getInstance().getLabelText(id, params);
	}

	/** The label as a caption; without its '&' mnemonic marks unless withAmpersand. */
	public static String getCaptionText(long id, boolean withAmpersand)
	{
		String text = getLabelText(id);
		return withAmpersand ? text : AppUtilities.toCaptionWithoutAmpersand(text);
	}

	/** Shows the message with its parameters filled in; returns the button clicked (1 OK, 2 Cancel, 6 Yes, 7 No). */
	public static int showMessageBox(long msgID, String caption, int style, String... params)
	{
		return MessageBox.show(AppDictionary.getInstance().getMessageText(msgID, params), caption, style);
	}

	public static int showMessageBox(long msgID, long captionID, int style, String... params)
	{
		return showMessageBox(msgID, getCaptionText(captionID, false), style, params);
	}

	public static void showErrorBox(Throwable t)
	{
		showErrorBox(t, null);
	}

	/** Logs the error and shows its message. */
	public static void showErrorBox(Throwable t, String caption)
	{
		AppLog.log("error", t);
		String text = t.getMessage() != null ? t.getMessage() : t.toString();
		MessageBox.show(text, caption != null ? caption : getLabelText(7000010001L), 16);
	}

	/** The named icon (size 2 small, else large) from the icons folder; missing art is a blank placeholder. */
	public static Icon getIcon(String name, int size)
	{
		String file = "icons/" + name + (size == 2 ? "" : "-large") + ".png";
		return new Icon(AppUIManager.class.getClassLoader().getResource(file) != null ? file : "icons/blank.png");
	}

	/** The user's own settings, kept in the user folder; a damaged file is started anew. */
	public static synchronized AppResourceManager getUserResources()
	{
		String file = AppSystem.getUserFolder() + "User.DAT";
		try {
			return AppResourceManager.get(file);
		} catch (IllegalArgumentException e) {
			AppLog.log("User.DAT", e);
			return AppResourceManager.create(file, true);
		}
	}
}
