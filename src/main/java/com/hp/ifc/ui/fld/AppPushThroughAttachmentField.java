/*
 * Adds to an attachment field a button whose context menu lists the attachments of the entity that
 * aggregates the form's entity, and copies a chosen one into this field's own attachment set.
 * onFormat finds the aggregating entity from the form's entity, then creates, shows or hides the
 * button from that entity, its attachment value and the read-only state. Opening the menu rebuilds
 * it from the aggregating entity's items, and picking one copies its file into a new temp folder
 * and adds an item pointing at the copy. setReadonly reruns onFormat so the button follows the
 * state.
 */
package com.hp.ifc.ui.fld;

import com.hp.idk.rep.AttachedItem;
import com.hp.ifc.io.AppFile;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppArrowButton;
import com.hp.ifc.ui.AppCursor;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.io.IOException;
import java.util.Hashtable;

/**
*	This class represents a field which can handle attachments of type PTA.
**/
public final class AppPushThroughAttachmentField extends AppAttachmentField 
{
	/**
	 * Created at most once, on the first format where the aggregating entity has an attachment
	 * value and the field is editable; later formats only add or remove it.
	 */
	private AppArrowButton bFields = null;
	/**
	 * Set only by a format that finds a data window with an entity; formats without one keep the
	 * previous value.
	 */
	private IAppEntity aggregatingEntity = null;
	/**
	 * Maps each shown menu item to the attached item it stands for; cleared and refilled each time
	 * the menu pops up.
	 */
	private Hashtable attachments = new Hashtable();

/**
*	Upon specified context refresh the data attributes and states of data fields
*	bound to that context.
**/
	protected void onFormat(com.ms.wfc.core.Event event) 
	{
		super.onFormat(event);
		if (IAppDataWindow.class
		.isInstance(getForm()) && ((IAppDataWindow) getForm()).getEntity() != null) 
		{
			IAppEntity subEntity = ((IAppDataWindow) getForm()).getEntity();
			// The parent itself if it is an entity, or the parent of the parent set if that is an
			// entity; otherwise null.
			aggregatingEntity = subEntity.getParent() instanceof IAppEntity 
			? (IAppEntity) subEntity.getParent() 
			: (subEntity.getParent() instanceof IAppEntitySet 
			&& ((IAppEntitySet) subEntity.getParent()).getParent() instanceof IAppEntity ? ((IAppEntitySet) subEntity.getParent()).getParent() : null);
		}
		if (bFields == null) 
		{
			//check to see if it has to be shown (only if the attached value is set)
			if (aggregatingEntity != null 
				&& aggregatingEntity.getValue(getAttachmentAttribute(aggregatingEntity)) != null 
				&& !getReadonly()) 
			{
				bFields = new AppArrowButton(AppUIManager.getLabelText(281478306398210L), 1);
				bFields.setAnchor(10);
				bFields.setLocation(getWidth() - 82, getDelegate().getBottom() - 24);
				bFields.setWidth(75);
				// The edit part gives up 80 pixels for the 75-wide button; each later add or
				// remove of the button shifts the width by the same 80 so the two stay balanced.
				getDelegate().setWidth(getDelegate().getWidth() - 80);
				bFields.setTabStop(false);
				com.ms.wfc.ui.ContextMenu cm = new com.ms.wfc.ui.ContextMenu();
				// The menu is filled on popup, so it shows the items present at that moment.
				cm.addOnPopup(new com.ms.wfc.core.EventHandler(this, "showAttachments"));
				bFields.setContextMenu(cm);
				bFields.setTabStop(true);
				add(bFields);
				bFields.setEnabled(true);
			}
		} 
		else 
		{
			if (aggregatingEntity != null && bFields != null && !getReadonly() && !contains(bFields)) 
			{
				getDelegate().setWidth(getDelegate().getWidth() - 80);
				add(bFields);
			} 
			else if ((aggregatingEntity == null || getReadonly()) && contains(bFields)) 
			{
				// Removing the button gives the 80 pixels back to the edit part.
				remove(bFields);
				getDelegate().setWidth(getDelegate().getWidth() + 80);
			}
		}
	}

/**
*	Returns the attachment attribute of the given entity, or null if it has none.
**/
	private AppOID getAttachmentAttribute(IAppEntity entity) 
	{
		AppOID attrId = null;
		if (entity != null && entity.getEntityInfo() != null) 
		{
			// The entity info's own attachment attribute wins; the loop runs only when there is
			// none.
			attrId = entity.getEntityInfo().getAttachmentAttributeID();
			AppAttributeInfo[] attributes;
			if (attrId == null 
				&& entity.getEntityInfo().getAttributes() != null) 
			{
				attributes = entity.getEntityInfo().getAttributes();
				// Stops at the first attribute whose target entity info inherits from the given
				// ID; if none matches, null is returned.
				for (int i=0; i < attributes.length && attrId == null; i++) 
				{
					if (attributes[i].getEntityToInfo() != null 
						&& attributes[i].getEntityToInfo().getInheritedFromInfo() != null 
						&& attributes[i].getEntityToInfo().getInheritedFromInfo().getID() != null 
						&& attributes[i].getEntityToInfo().getInheritedFromInfo().getID().longValue() == 899743745L) 
					{
						attrId = attributes[i].getID();
					}
				}
			}
		} 
		return attrId;
	}

/**
*	Sets the read-only state and refreshes the attachments button.
**/
	public void setReadonly(boolean readOnly) 
	{
		super.setReadonly(readOnly);
		// Reformat so the button is added or removed to match the new state.
		onFormat(com.ms.wfc.core.Event.EMPTY);
	}
/**
*	This method is for making the user select an attachment from the list 
*	of available attachments.
**/
	private void showAttachments(Object sender, com.ms.wfc.core.Event ev) 
	{
		com.ms.wfc.ui.Cursor oldcursor = AppCursor.getCurrent();
		try 
		{
			com.ms.wfc.ui.Cursor.WAIT.setCurrent();
			com.ms.wfc.ui.Menu cm = bFields.getContextMenu();
			cm.clear();
			attachments.clear();
			IAppEntity attachmentEntity = (IAppEntity) aggregatingEntity.getValue(getAttachmentAttribute(aggregatingEntity));
			IAppEntitySet set = attachmentEntity == null ? null : attachmentEntity.getValueAsSet(ITEMS);
		   // With no attachment entity or item set the menu stays empty.
		   AppOID[] attIds = set == null ? new AppOID[0] : set.getIdList();
			AttachedItem item;
			String toFile;
			com.ms.wfc.ui.MenuItem mi;
			AppAttributeSelection attrSel = new AppAttributeSelection(FILE_NAME);
			attrSel.putValue(281479588020351L);
			attrSel.putValue(906297349L);
			attrSel.putValue(FILE_LOCATION);
			for (int i = 0; i < attIds.length; i++) 
			{
			   item = (AttachedItem) set.open(attIds[i], attrSel);
				toFile = item.getValueAsString(FILE_NAME);
				// Items for which fileExistsAsAttachment returns true are left off the menu.
				if (!fileExistsAsAttachment(toFile)) 
				{
					mi = new com.ms.wfc.ui.MenuItem(toFile);
					mi.addOnClick(new com.ms.wfc.core.EventHandler(this, "attachmentSelected"));
					cm.add(mi);
					attachments.put(mi, item);
				}
			}
		}
		finally 
		{
			oldcursor.setCurrent();
		}
	}
	
/**
*	Returns true if the given file lies below the given folder.
**/
	private static boolean isInsideFolder(String folder, String file) 
	{
		try 
		{
			String base = new java.io.File(folder).getCanonicalPath();
			String target = new java.io.File(file).getCanonicalPath();
			if (!base.endsWith(java.io.File.separator)) base = base + java.io.File.separator;
			// Requires the target strictly below the base: with base "/tmp/5/", "/tmp/5/a.txt"
			// passes, while "/tmp/5/../x" becomes "/tmp/x" and fails, and the folder itself fails
			// the length test.
			return target.startsWith(base) && target.length() > base.length();
		}
		catch (IOException ex) 
		{
			return false;
		}
	}
	
/**
*	This method notifies the field that the enter key was hit.
**/
	protected void onEnter(com.ms.wfc.core.Event e) 
	{
		super.onEnter(e);
		getDelegate().focus();
	}
	
/**
*	This method handles the event of selecting an attachment from the popup menu.
**/
	private void attachmentSelected(Object sender, com.ms.wfc.core.Event ev) 
	{
		AttachedItem item = (AttachedItem) attachments.get(sender);
		if (item != null) 
		{
			// The item is added to the attachment set of the form's own entity, not of the
			// aggregating entity.
			IAppEntity entity = (IAppEntity) ((IAppDataWindow) getForm()).getEntity().getValue(getAttachmentAttribute(((IAppDataWindow) getForm()).getEntity()));
			IAppEntitySet set = entity == null ? null : entity.getValueAsSet(ITEMS);
			if (set != null) 
			{
				// A folder named by the current UTC time as a number under the temp folder; errors
				// creating it are dropped here.
				String toFolder = AppFile.addSeparator(AppSystem.getTempFolder()) + AppFile.addSeparator("" + AppTimeZone.getCurrentUTC().toLong());
				try 
				{
					AppFile.createDirectories(toFolder);
				} 
				catch (IOException ex) {}
				// New items still point at a local file; saved ones are fetched from the
				// attachment server.
				String path = item.isNew() ? 
					item.getValueAsString(FILE_LOCATION) : 
					item.getFileFromAttachmentServer();
				String destinationFile = toFolder + item.getValueAsString(FILE_NAME);
				// A file name that leads out of the new folder ends the method without copying or
				// adding anything.
				if (!isInsideFolder(toFolder, destinationFile)) 
					return;
				try 
				{
					AppFile.copyOver(path, destinationFile);
				} 
				catch (IOException e) {
					// A file that cannot be copied is reported and nothing is added.
					AppUIManager.showErrorBox(e);
					return;
				}
				AppAttributeSelection attrSel = new AppAttributeSelection();
				attrSel.putValue(21L);
				attrSel.putValue(FILE_LOCATION);
				attrSel.putValue(633318783189088L, new AppAttributeSelection(633318783189087L));
				// The new item points at the copied file, and the entity is marked as having
				// attachments.
				item = (AttachedItem) set.addNew(attrSel);
				item.setValue(FILE_LOCATION, destinationFile, false);
				entity.setValue(HAS_ATTACHMENTS, new Boolean(true));
			   // Only the base format runs here, so the button state is not rechecked.
			   super.onFormat(com.ms.wfc.core.Event.EMPTY);
			}
		}
	}
}
