package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.forms.AppPageAttributeInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.fld.AppAbstractDataField;
import com.hp.ifc.ui.fld.AppAttachmentField;
import com.hp.ifc.ui.fld.AppBooleanField;
import com.hp.ifc.ui.fld.AppChooserField;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.ui.fld.AppGridPaneField;
import com.hp.ifc.ui.fld.AppMemoField;
import com.hp.ifc.ui.fld.AppTreeField;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.rscman.AppResourceManager;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.RadioButton;

/**
 * The client's entry to the session, the texts, the icons and the message boxes.
 */
public final class AppUIManager
{
	/** The size of one row of fields, and of a field's caption. */
	public static final Point DEFAULT_ITEM_SIZE = new Point(360, 20);
	public static final Point DEFAULT_LABEL_SIZE = new Point(120, 16);
	/** Twips per pixel on the screen. */
	private static final int TWIPS = 15;

	private static AppSession session;
	private static final Icon[] customIcons = new Icon[256];
	private static final java.util.List<String> customIconNames = new java.util.ArrayList<>();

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

	public static AppEntityHome getEntityHome(AppOID entity)
	{
		return session.getEntityHome(entity);
	}

	/** A separator line for a menu. */
	public static MenuItem createMenuSeparator()
	{
		return new MenuItem("-");
	}

	/** The point (pixels) in twips. */
	public static Point toTwips(Point p)
	{
		return new Point(p.x * TWIPS, p.y * TWIPS);
	}

	public static String getLabelText(long id)
	{
		return AppDictionary.getInstance().getLabelText(id);
	}

	public static String getLabelText(long id, String param)
	{
		return getLabelText(id, new String[] { param });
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

	public static int showMessageBox(com.hp.ifc.rep.AppMsg msg, String caption, int style)
	{
		return MessageBox.show(msg.getMessage(), caption, style);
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
		return getIcon(name, size, true);
	}

	/** As getIcon(name, size), but null for missing art unless placeholder. */
	public static Icon getIcon(String name, int size, boolean placeholder)
	{
		String file = "icons/" + name + (size == 2 ? "" : "-large") + ".png";
		if (AppUIManager.class.getClassLoader().getResource(file) != null)
			return new Icon(file);
		return placeholder ? new Icon("icons/blank.png") : null;
	}

	/**
	 * The image list of the number; 2, the only one, holds the custom icons that
	 * getCustomIconIndex adds, so the list handed out shows icons added later too.
	 */
	public static Icon[] getImageList(int list)
	{
		return customIcons;
	}

	/** The index of the named icon in the custom icons, added when first asked for. */
	public static synchronized int getCustomIconIndex(String name)
	{
		int i = customIconNames.indexOf(name);
		if (i < 0 && customIconNames.size() < customIcons.length) {
			i = customIconNames.size();
			customIconNames.add(name);
			customIcons[i] = getIcon(String.valueOf(name), 2);
		}
		return i;
	}

	/** A data window for the entity's records, or null when the role may not see them. */
	public static IAppDataWindow createDataWindow(AppEntityInfo entity)
	{
		return session.getRoleInfo().viewAllowed(entity) ? new AppDataForm(entity) : null;
	}

	/** The open data window that shows the record, else a new one for the entity. */
	public static IAppDataWindow createDataWindow(AppEntityInfo entity, AppOID id)
	{
		AppDataForm open = AppDataForm.getOpenWindow(id);
		return open != null ? open : createDataWindow(entity);
	}

	/**
	 * Puts a field for each attribute the role may see on the parent, one below the other, and joins
	 * them to the binder. The field class is the one the page names, else it follows the attribute's type.
	 */
	public static void createFields(Control parent, AppEntityInfo entity, AppPageAttributeInfo[] attributes, AppDataBinder binder)
	{
		int y = 0;
		for (int i = 0; i < attributes.length; i++) {
			AppAttributeInfo a = AppObjectModel.getAttributeInfo(attributes[i].getAttributeID());
			if (a == null || !session.getRoleInfo().viewAllowed(entity, a)) {
				y += attributes[i].getAttributeID() == null ? attributes[i].getKind() * (AppUIManager.DEFAULT_ITEM_SIZE.y + 4) : 0;
				continue;
			}
			AppAbstractDataField f = createField(entity, a, attributes[i].getFieldClass());
			f.setAttributeInfo(a);
			f.setText(a.getText());
			f.setRequired(entity.isRequired(a));
			f.setBounds(8, y, Math.max(parent.getWidth() - 16, f.getWidth()), f.getHeight());
			f.setAnchor(13);
			parent.add(f);
			binder.add(f);
			y += f.getHeight() + 4;
		}
	}

	private static AppAbstractDataField createField(AppEntityInfo entity, AppAttributeInfo a, String fieldClass)
	{
		if (fieldClass != null) {
			try {
				return (AppAbstractDataField) Class.forName(fieldClass).getConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("No field class " + fieldClass, e);
			}
		}
		AppEntityInfo to = a.getEntityToInfo();
		if (a.getSystemType() == AppAttributeInfo.ENTITY_SET)
			return new AppGridPaneField();
		if (a.getSystemType() == AppAttributeInfo.REFERENCE) {
			if (a.getID().equals(entity.getAttachmentAttributeID()))
				return new AppAttachmentField();
			if (to.isCode() && to.getParentAttributeID() != null)
				return new AppTreeField();
			return new AppChooserField();
		}
		if (a.getPrimitiveType() == 0)
			return new AppBooleanField();
		return a.getMaxLength() > 255 ? new AppMemoField() : new AppEditField();
	}

	/** A button with the label as its text. */
	public static AppButton createAppButton(long labelID)
	{
		return createAppButton(labelID, "");
	}

	/** A button with the label and the suffix (such as "...") as its text. */
	public static AppButton createAppButton(long labelID, String suffix)
	{
		AppButton b = new AppButton();
		b.setText(getLabelText(labelID) + suffix);
		return b;
	}

	public static RadioButton createRadioButton(String text)
	{
		RadioButton r = new RadioButton();
		r.setText(text);
		return r;
	}

	/**
	 * The user's own settings, kept in the user folder; a damaged file is started anew. The
	 * notification settings the user has not set come from the general settings.
	 */
	public static synchronized AppResourceManager getUserResources()
	{
		String file = AppSystem.getUserFolder() + "User.DAT";
		AppResourceManager rm;
		try {
			rm = AppResourceManager.get(file);
		} catch (IllegalArgumentException e) {
			AppLog.log("User.DAT", e);
			rm = AppResourceManager.create(file, true);
		}
		for (String key : new String[] { "Notification.FlashTrayIcon", "Notification.FlashTrayIcon4Group" })
			if (rm.getProperty(key) == null && AppGeneralSettings.getValue(key) != null) {
				rm.setProperty(key, AppGeneralSettings.getValue(key));
				rm.save();
			}
		return rm;
	}
}
