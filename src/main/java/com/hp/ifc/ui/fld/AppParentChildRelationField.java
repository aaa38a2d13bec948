package com.hp.ifc.ui.fld;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppAdvancedFind;
import com.hp.ifc.ui.AppCursor;
import com.hp.ifc.ui.AppDataObject;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.ui.grid.GridEX.GridEX;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppOIDPool;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntity;
import com.hp.ifc.wf.AppEntitySet;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.ui.Control;

import java.util.Vector;

/**
*	This field represents a composite OID field of a relationship 
*	to a parent entity.
*	@version		$Revision: 37 $
**/
public class AppParentChildRelationField extends AppGridPaneField 
{
	public static final String REVISION = "$Revision: 37 $";		

/** 
*	The given event should be handled here causing the selected item in 
*	this field to be removed from this field without deleting the object 
* 	in the database. Do not override this unless you know what you are doing.
**/
	protected void onUnrelateRow(com.ms.wfc.core.Event e) 
	{
		// Nothing happens when no rows are returned or the field is read-only.
		AppOID ids[] = ((AppGridView) oField).getItems(2);
		if (ids != null && ids.length > 0) 
		{
			if (!getReadonly()) 
			{
				com.ms.wfc.ui.Cursor oldCursor = AppCursor.getCurrent();
				try 
				{
					com.ms.wfc.ui.Cursor.WAIT.setCurrent();
					// The grid's own delete permission is switched on for the loop and set back to
					// its earlier value afterwards.
					boolean allowDelete = ((GridEX)oField).getAllowDelete();
					((GridEX)oField).setAllowDelete(true);
					for (int i = 0; i < ids.length; i++) 
					{
						((AppGridView) oField).moveToID(ids[i]);
						// Each row is made current in the grid before its ID is removed from
						// oEntitySet.
						oEntitySet.deleteEntity(ids[i]);
					}
					((GridEX)oField).setAllowDelete(allowDelete);
					enableButtons();
				}
				catch (Throwable th) 
				{
					AppUIManager.showErrorBox(th, getText());
				}
				finally 
				{
					// The previous cursor is restored whether or not removing a row failed.
					oldCursor.setCurrent();
				}
			}
		}
	}
	
/**
*	Creates a relation field that accepts dropped items.
**/
	public AppParentChildRelationField() 
	{
		super();
		((Control)oField).setAllowDrop(true);
		((Control)oField).addOnDragDrop(new com.ms.wfc.ui.DragEventHandler(this, "fieldDragDrop"));
		((Control)oField).addOnDragOver(new com.ms.wfc.ui.DragEventHandler(this, "fieldDragOver"));
		setButtonsVisible(true, true, true, true, true, false, false);
		updateControls();
	}

/** 
*	The given event should be handled here causing the values chosen 
*	in a find dialog to be added to this entity set.
**/
	protected void onRelateRow(com.ms.wfc.core.Event e) 
	{
		if (!getReadonly()) 
		{
			com.ms.wfc.ui.Cursor oldcursor = AppCursor.getCurrent();
			com.ms.wfc.ui.Cursor.WAIT.setCurrent();
			AppAdvancedFind findDialog = new AppAdvancedFind();
			try 
			{
				enableButtons();
			    findDialog.setEntityInfo(oEntitySet.getEntityInfo());
				AppWhere w = new AppWhere(3, AppWhere.AND);
				// The find dialog must not offer the parent itself, so its ID is excluded by a
				// negated criterion.
				AppCriterium cr = new AppCriterium(oEntitySet.getEntityInfo().getPrimaryKeyID().longValue(), oEntitySet.getParent().getID());
				cr.setNegator(true);
				w.putValue(AppWhere.AND, cr);
				// The parent's own parents are excluded too, in chunks from AppCriterium.getChunk;
				// the loop ends when it returns null.
				Vector parents = oEntitySet.getParent().getParents();
				if ((parents != null) && (parents.size() > 0)) 
				{
					AppOID oids[] = new AppOID[parents.size()];
					parents.copyInto(oids);
					boolean finished = false;
					for (int i = 0; !finished; i++) 
					{
						AppOID chunk[] = AppCriterium.getChunk(oids, i);
						if (chunk == null) 
						{
							finished = true;
							break;
						}
						cr = new AppCriterium(oEntitySet.getEntityInfo().getPrimaryKeyID().longValue(), chunk);
						cr.setNegator(true);
						w.putValue(AppWhere.AND, cr);
					}
				}
				// Entities already in this set are excluded the same way, so the dialog only lists
				// new candidates.
				AppOID ids[] = oEntitySet.getIdList();
				if ((ids != null) && (ids.length > 0)) 
				{
					boolean finished = false;
					for (int i = 0; !finished; i++) 
					{
						AppOID chunk[] = AppCriterium.getChunk(ids, i);
						if (chunk == null) 
						{
							finished = true;
					  		break;
						}
						cr = new AppCriterium(oEntitySet.getEntityInfo().getPrimaryKeyID().longValue(), chunk);
						cr.setNegator(true);
						w.putValue(AppWhere.AND, cr);
					}
				}
				// The parent may add its own restrictions for this attribute to the same where
				// clause.
				if ((oEntitySet.getParent() != null) && (getAttributeInfo() != null)) 
					oEntitySet.getParent().getListWhere(getAttributeInfo().getID(), w);
				findDialog.setWhere(w);
				findDialog.setMultiSelect(true);				
				int result = findDialog.showDialog();
				getForm().update();
                // The wait cursor is set again because the modal dialog may have changed it.
                com.ms.wfc.ui.Cursor.WAIT.setCurrent();
				if (result == com.ms.wfc.ui.DialogResult.OK) 
				{
					ids = findDialog.removeSelectedItems();
					try 
					{
						AppOID fromEntity = oEntitySet.getParent().getEntity();
						AppOID toEntity = oEntitySet.getEntity();
						// This check runs only for the one parent and child entity pair tested
						// here; every other relation adds the selection unchanged.
						if (fromEntity.longValue() == 281478419251378L && toEntity.longValue() == 281478453133419L) 
						{//SLA - Service relation
							StringBuffer serviceNames = new StringBuffer();
							StringBuffer slaNames = new StringBuffer();
							AppOID oids[] = {AppOIDPool.getOID(281478510018672L), AppOIDPool.getOID(281478419251383L)};
							AppAttributeSelection attrS = new AppAttributeSelection();
							attrS.putValue(oids);
							Vector withoutSla = new Vector();
							// Selected items with the value are listed for the warning, and items
							// without it are collected in withoutSla; items that cannot be opened are
							// in neither list.
							for (int i = 0; i < ids.length; i++) 
							{
								AppEntity ent = (AppEntity) AppUIManager.getSession().getEntityHome(new AppOID(281478453133419L)).open(ids[i], attrS);
								if (ent != null) 
								{
									Object val = ent.getValue(oids);
									if (val != null) 
									{
										slaNames.append(val).append(",");
										serviceNames.append(ent.getValue(AppOIDPool.getOID(281478432555121L))).append(",");
									} 
									else withoutSla.addElement(ids[i]);
								}
							}
							// The warning is shown only if at least one selected item had the
							// value; the last character of each list is a trailing comma and is
							// cut off.
							if (slaNames.length() > 0) 
							{
								switch (AppUIManager.showMessageBox(281476948426829L, "SLA related Services Warning", 52, 
								"{" + serviceNames.toString().substring(0, serviceNames.length()-1) + "}",//Service
								"{" + slaNames.toString().substring(0, slaNames.length()-1) + "}")) //SLA
								{
									case com.ms.wfc.ui.DialogResult.YES: //keep all selected items
										break;
									// Any other answer keeps only the items that lacked the value.
									default:
										ids = new AppOID[withoutSla.size()];
										for (int i = 0; i < withoutSla.size(); i++)
										   ids[i] = (AppOID) withoutSla.elementAt(i);
										break;
								}
							}
						}
					} 
					catch (Exception ex) 
					{
						// A failure in this check is only logged, and relating goes on with ids as
						// they stand at that point.
						AppDebug.printStackTrace(ex);
					}
					if (ids != null) 
					{
						IAppDataWindow wnd = AppUIManager.createDataWindow(oEntitySet.getEntityInfo());
						// The attribute selection comes from a data window for this entity when
						// one can be created, otherwise from the set itself.
						AppAttributeSelection attrs = ((wnd == null) ? oEntitySet.getAttributeSelection() : wnd.getAttributeSelection());
						for (int i = 0; i < ids.length; i++) 
						{
							AppOID newId = ids[i];
							// IDs already in the set are skipped, so selecting a duplicate adds
							// nothing.
							if (!oEntitySet.containsOID(newId)) 
							{
								//not yet in the set, so add it
								oEntitySet.addEntity(newId, attrs);
								((AppGridView) oField).moveToID(newId);
								AppOID oid = ((AppGridView) oField).getSelectedID();
								// The grid row is refreshed only when moving to the new ID
								// actually selected it.
								if (newId.equals(oid)) 
								{
									int row = ((GridEX)oField).RowIndex(((GridEX)oField).getRow());
									((GridEX)oField).Update();
									if (row > 0) 
									{
										((GridEX)oField).MoveToRowIndex(row);
										((GridEX)oField).RefreshRowIndex(row);
									}
									if (oid != null) ((GridEX)oField).setRowSelected(((GridEX)oField).getRow(), true);
								}
							}
						}
						((GridEX)oField).RefreshSort();
					}
				}
			}
			catch (Throwable th) 
			{
				AppUIManager.showErrorBox(th, getText());
			}
			finally 
			{
				// The dialog is disposed on every path, including errors and cancel.
				findDialog.dispose();
				findDialog = null;
				oldcursor.setCurrent();
			}
		}
	}
  
/**
*	Returns the dragged data object if it is compatible with this field, 
*	otherwise null.
**/
	protected AppDataObject checkForDrag(com.ms.wfc.ui.DragEvent e) 
	{
		// Only data offered in this format is accepted.
		Object o = e.data.getData("WFCPersistentObject");
		if (!(o instanceof AppDataObject)) return null;
		AppDataObject dob = (AppDataObject) o;
		IAppEntitySet ents = dob.getEntitySet();
		if (ents != null) 
		{
			// Without entity info no drop can be matched, so the drag is refused.
			if (getEntityInfo() == null) 
				return null; //I have to have an entity info, disallow the drag and drop
			// Drops are accepted only from a set of the same entity type as this field.
			if (ents.getEntityInfo().getID().equals(getEntityInfo().getID())) 
				return dob;
		}
		return null;
	}
  
	private void fieldDragDrop(java.lang.Object source, com.ms.wfc.ui.DragEvent e) {
		onFieldDragDrop(e);
	}
/** 
* 	The given event should be handled here causing the data object to be 
*	dragged and dropped onto this field.
**/ 
	protected void onFieldDragDrop(com.ms.wfc.ui.DragEvent e) 
	{
		com.ms.wfc.ui.Cursor oldcursor = AppCursor.getCurrent();
		try 
		{
			com.ms.wfc.ui.Cursor.WAIT.setCurrent();
			AppDataObject dob = checkForDrag(e);
			if (dob != null) 
			{
				IAppEntitySet ents = dob.getEntitySet();
				AppOID[] ids = dob.getIDs();
				IAppDataWindow wnd = AppUIManager.createDataWindow(oEntitySet.getEntityInfo());
				AppAttributeSelection attrs = ((wnd == null) ? oEntitySet.getAttributeSelection() : wnd.getAttributeSelection());
				for (int i = 0; i < ids.length; i++) 
				{
					// IDs already in this set are left where they are.
					if (!oEntitySet.containsOID(ids[i])) 
					{
						// From a plain entity set the item is moved: it is removed there and saved
						// at once, before it is added here, which matches the MOVE effect in
						// onFieldDragOver.
						if (ents instanceof AppEntitySet) 
						{
							ents.deleteEntity(ids[i]);
							ents.saveChanges();
						}
						oEntitySet.addEntity(ids[i], attrs);
						((AppGridView) oField).moveToID(ids[i]);
						((GridEX)oField).RefreshRowIndex(((GridEX)oField).getRow());
					}
				}
				((GridEX)oField).RefreshSort();
			}
		}
		catch(Throwable th) 
		{
			AppUIManager.showErrorBox(th);
		}
		finally 
		{
			oldcursor.setCurrent();
		}
	}
  
	private void fieldDragOver(java.lang.Object source, com.ms.wfc.ui.DragEvent e) {
		onFieldDragOver(e);
	}	
/** 
*	The field filters out objects incompatible with this field. 
*	Do not override this unless you know what you are doing.
**/ 
	protected void onFieldDragOver(com.ms.wfc.ui.DragEvent e) 
	{
		AppDataObject dob = checkForDrag(e);
		// The drop effect is MOVE for compatible data and NONE otherwise.
		if (dob != null) e.effect = com.ms.wfc.ui.DragDropEffect.MOVE;
		else e.effect = com.ms.wfc.ui.DragDropEffect.NONE;
	}
}
