package com.hp.ifc.ui;

import com.hp.ifc.ev.uir.AppUIRuleManager;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.actions.AppAbstractActionInfo;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.forms.AppPageAttributeInfo;
import com.hp.ifc.rep.forms.AppPageInfo;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.rep.rules.uirules.AppUIRuleEventTypeEnum;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.print.AppPrintInfo;
import com.hp.ifc.ui.fld.AppAbstractDataField;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntityListener;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.TabPage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * The data window: one record of an entity in the role's form for it, a page per form page (and
 * one for the entity's active custom fields), with Save, Close, Print and the entity's actions on
 * its command bar.
 */
public class AppDataForm extends AppAbstractForm implements IAppDataWindow
{
	public static final int TOOL_SAVE = 101, TOOL_CLOSE = 102, TOOL_PRINT = 103;

	private static final Vector openWindows = new Vector();
	/** The records whose changes a window's Save handed on. */
	private static final Set<IAppEntity> saved = Collections.newSetFromMap(new WeakHashMap<>());

	private final AppEntityInfo entityInfo;
	private final AppFormInfo formInfo;
	private final AppPageInfo[] pages;
	private final AppDataBinder binder = new AppDataBinder();
	private final AppCommandBar commandBar = new AppCommandBar();
	private final AppDataPane pane = new AppDataPane();
	private IAppEntity entity;
	private boolean readonly, onlyTransfer, inRules;
	/** A change of the record's field starts the UI rules of field changes. */
	private final IAppEntityListener changes = (e, ev) -> {
		if (ev.reason == AppEntityEvent.VALUE_CHANGED && ev.attribute != null)
			rules(AppUIRuleEventTypeEnum.FIELD_CHANGED, new AppOID[] { ev.attribute });
	};

	public AppDataForm(AppEntityInfo info)
	{
		entityInfo = info;
		formInfo = AppUIManager.getSession().getRoleInfo().getDefaultForm(info);
		AppPageInfo[] formPages = formInfo != null ? formInfo.getPages() : new AppPageInfo[] { new AppPageInfo(info.getText(), allAttributes(info)) };
		ArrayList<AppPageAttributeInfo> custom = new ArrayList<>();
		for (AppAttributeInfo a : info.getCustomFieldAttributes())
			if (a.isCustomFieldActivate())
				custom.add(new AppPageAttributeInfo(a.getID(), null, a.getID(), 0));
		pages = custom.isEmpty() ? formPages : Arrays.copyOf(formPages, formPages.length + 1);
		if (!custom.isEmpty())
			pages[formPages.length] = new AppPageInfo(AppUIManager.getLabelText(1083310084L), custom.toArray(new AppPageAttributeInfo[0]));
		setText(info.getText());
		setClientSize(560, 420);
		commandBar.setBounds(0, 0, 560, commandBar.getHeight());
		commandBar.setAnchor(13);
		commandBar.addTool(TOOL_SAVE, 7000010005L, "Save");
		commandBar.addTool(TOOL_CLOSE, 7000010006L, "Close");
		commandBar.addTool(TOOL_PRINT, 7000010007L, "Print");
		commandBar.addOnCommand(new CommandBarEventHandler(this, "execute"));
		pane.setBounds(0, commandBar.getHeight(), 560, 420 - commandBar.getHeight());
		pane.setAnchor(15);
		setNewControls(new Control[] { commandBar, pane });
		for (int i = 0; i < pages.length; i++) {
			TabPage page = new TabPage();
			page.setText(pages[i].toString());
			page.setBounds(0, 0, 552, pane.getHeight() - 30);
			pane.add(page);
			AppUIManager.createFields(page, info, pages[i].getPageAttributeInfos(), binder);
		}
		commandBar.addActions(AppAbstractActionInfo.getActions(info), null, this);
		pane.addOnSelectedIndexChanged(new EventHandler(this, "pane_selectedIndexChanged"));
		addOnClosed(new EventHandler(this, "form_closed"));
	}

	/** Enables each action by whether it can run now, on the record and what the window shows. */
	public void updateActions()
	{
		if (entity != null)
			commandBar.updateActions(entity);
	}

	private void pane_selectedIndexChanged(Object sender, Event e)
	{
		updateActions();
	}

	/** A form of all the entity's visible attributes, for an entity without a form of its own. */
	private static AppPageAttributeInfo[] allAttributes(AppEntityInfo info)
	{
		ArrayList<AppPageAttributeInfo> list = new ArrayList<>();
		for (AppAttributeInfo a : info.getAttributes())
			if (a.getVisible() && !a.getID().equals(info.getPrimaryKeyID()))
				list.add(new AppPageAttributeInfo(a.getID(), null, a.getID(), 0));
		return list.toArray(new AppPageAttributeInfo[0]);
	}

	/** The open data window that shows the record with the id, or null. */
	public static AppDataForm getOpenWindow(AppOID id)
	{
		for (Object o : openWindows.toArray())
			if (((AppDataForm) o).entity != null && ((AppDataForm) o).entity.getID().equals(id))
				return (AppDataForm) o;
		return null;
	}

	/** Whether forms show the pictures of the records they refer to (a user setting, on by default). */
	public static boolean getShowPicturesInForms()
	{
		return AppUIManager.getUserResources().getProperty("Forms.ShowPictures", true);
	}

	public AppEntityInfo getEntityInfo() { return entityInfo; }
	public AppFormInfo getFormInfo() { return formInfo; }
	public IAppEntity getEntity() { return entity; }
	public IAppDataField getDataField(AppOID attribute) { return binder.getField(attribute); }
	public void setOnlyTransferChangesWhenSave(boolean value) { onlyTransfer = value; }

	public AppAttributeSelection getAttributeSelection()
	{
		AppAttributeSelection sel = new AppAttributeSelection();
		for (int i = 0; i < pages.length; i++)
			for (AppPageAttributeInfo a : pages[i].getPageAttributeInfos())
				if (a.getAttributeID() != null) // not an empty space
					sel.putValueIfNotExists(a.getAttributeID());
		for (AppOID[] path : AppUIRuleManager.getAttributesUIRules(entityInfo.getID()).getPaths())
			sel.putValueIfNotExists(path);
		return sel;
	}

	public void open(AppOID id, boolean readonly)
	{
		AppEntityHome home = AppUIManager.getSession().getEntityHome(entityInfo.getID());
		open(id == null ? home.openNew(getAttributeSelection()) : home.open(id, getAttributeSelection()), readonly);
	}

	/** Shows the record in the form and the window. */
	public void open(IAppEntity entity, boolean readonly)
	{
		if (this.entity != null)
			this.entity.removeEntityListener(changes);
		this.entity = entity;
		entity.addEntityListener(changes);
		this.readonly = readonly || !AppUIManager.getSession().getRoleInfo().updateAllowed(entityInfo);
		entity.beginEdit();
		binder.setEntity(entity, this.readonly);
		commandBar.setEnabled(TOOL_SAVE, !this.readonly);
		commandBar.updateActions(entity);
		if (!openWindows.contains(this))
			openWindows.addElement(this);
		setVisible(true);
		moveToFront();
		rules(AppUIRuleEventTypeEnum.OPENED, null);
	}

	/**
	 * Runs the entity's UI rules of the event (not while rules run already) and shows the values
	 * they set; false when they veto the event.
	 */
	private boolean rules(int event, AppOID[] ids)
	{
		if (inRules || AppUIRules.getInfosForEntityAndAction(entityInfo.getID(), event, ids, null) == null)
			return true;
		inRules = true;
		try {
			return AppUIRuleManager.checkForRules(entity, event, ids, null, this);
		} finally {
			inRules = false;
			binder.setEntity(entity, readonly);
		}
	}

	/** Hands the input of the field being typed in to its record, as leaving the field does. */
	private boolean validateActiveField()
	{
		for (Control c = getActiveControl(); c != null; c = c.getParent())
			if (c instanceof AppAbstractDataField)
				return ((AppAbstractDataField) c).validate();
		return true;
	}

	/** Hands the fields' input to the record and writes it; false when that failed. */
	public boolean save()
	{
		if (!validateActiveField() || !binder.validate() || !rules(AppUIRuleEventTypeEnum.SAVED, null))
			return false;
		try {
			if (onlyTransfer)
				entity.transferChanges();
			else
				entity.saveEdit();
		} catch (RuntimeException e) {
			AppUIManager.showErrorBox(e);
			return false;
		}
		saved.add(entity);
		binder.setEntity(entity, readonly);
		commandBar.updateActions(entity);
		return true;
	}

	/** Hands the fields' input to the record, as Save does, then writes the form and its values as XML to a file in the temp folder and says where. */
	public void print()
	{
		if (!validateActiveField() || !binder.validate())
			return;
		File file = new File(AppSystem.getTempFolder(), entityInfo.getName() + "-" + entity.getID() + ".xml");
		try (OutputStream os = new FileOutputStream(file)) {
			FormUtils.toXML(this, os, new AppPrintInfo(getText(), new Date().toString(), entityInfo.getText()));
		} catch (Exception e) {
			AppUIManager.showErrorBox(e);
			return;
		}
		MessageBox.show(AppUIManager.getLabelText(7000010008L, new String[] { file.getPath() }), getText(), 64);
	}

	private void execute(Object sender, CommandBarEvent e)
	{
		if (e.eventType != AppCommandBar.TOOL_CLICK)
			return;
		e.handled = true;
		switch (e.toolIndex) {
		case TOOL_SAVE: save(); break;
		case TOOL_CLOSE: close(); break;
		case TOOL_PRINT: print(); break;
		default: e.handled = false;
		}
	}

	private void form_closed(Object sender, Event e)
	{
		if (entity != null)
			entity.removeEntityListener(changes);
		if (onlyTransfer && entity.isNew() && !saved.contains(entity) && entity.getParent() instanceof IAppEntitySet)
			((IAppEntitySet) entity.getParent()).deleteEntity(entity.getID()); // a new record of a set never saved leaves it
		openWindows.removeElement(this);
	}
}
