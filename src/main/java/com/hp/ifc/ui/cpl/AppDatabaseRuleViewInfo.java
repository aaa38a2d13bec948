/*
 * Presents the database rules of one entity in a grid ordered by sort order, and lets the user
 * add, paste copies of, edit, remove and reorder them. The outer view info sets up a table view
 * over the rules entity with a single rule-ID field, and its TypeInfo names DatabaseRuleTableView
 * as the viewer. The viewer keeps entityValues (the filtered entity's rule IDs) and the AppWhere
 * used for loading in step: setViewInfo, onBeforeRefresh and Reload each recompute both before
 * data is read. Grid cells are filled on demand by fetchData from the cached rule behind each row.
 * Each edit saves through the static helpers of AppDBRuleManagerDialog, then reloads and reselects
 * the affected rule.
 */
package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.rules.AppAbstractRuleInfo;
import com.hp.ifc.rep.rules.AppRuleCategories;
import com.hp.ifc.rep.rules.AppRuleCategoryInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRuleInfo;
import com.hp.ifc.rep.rules.dbrules.AppDBRules;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppCommandBar;
import com.hp.ifc.ui.AppConsole;
import com.hp.ifc.ui.AppCursor;
import com.hp.ifc.ui.AppDataObject;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppTableView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.CommandBarEvent;
import com.hp.ifc.ui.cpl.rules.dbrule.AppDBRuleManagerDialog;
import com.hp.ifc.ui.grid.GridEX.FetchDataEvent;
import com.hp.ifc.ui.grid.GridEX.FetchDataHandler;
import com.hp.ifc.ui.grid.GridEX.FetchIconEvent;
import com.hp.ifc.ui.grid.GridEX.GridEX;
import com.hp.ifc.ui.grid._JSColumn;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.marshal.AppWhere;
import com.ms.com.Variant;
import com.ms.wfc.app.Clipboard;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.core.Event;
import com.ms.wfc.data.Field;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.MessageBox;
import com.ms.win32.User32;

/**
 * Used for the grid for handling database rules within the administrative tool. 
 */
public class AppDatabaseRuleViewInfo extends AppTableViewInfo
{
	// Inner class -------------------------------------------------------------	
    public static class TypeInfo extends AppAbstractViewInfo.TypeInfo
    {
        public Class getViewerClass()
        {
            return DatabaseRuleTableView.class;
        }
    }

    // Inner class -------------------------------------------------------------	
    /**
     * Displays the database rules.
     *
     */
    protected static class DatabaseRuleTableView extends AppTableView
    {
	    /**
	     * Rule IDs of the filtered entity, replaced on every load. getLastRowSeq reads its last
	     * element, and resetSortOrder numbers rules by their position in it.
	     */
	    protected AppOID[] entityValues;
	    /**
	     * Grid position of the SortOrder column, captured in preLoadAutoFormat so
	     * postLoadAutoFormat can sort on it.
	     */
	    protected short shSortColumn;
	    protected _JSColumn cCategory;

	    /**
	     * Refresh rules from database to handle modification to database rules i.e. add/modify/delete
	     */
	    private void refreshRules()
	    {
		    // The cache entry is flagged stale and the held infos are dropped before initialize
		    // runs for the current session. Later getRule calls then work from the rules just read
		    // instead of what was held before.
		    AppCacheManager.setAsUnFresh(AppDBRules.ENTITY);
		    AppDBRules.getSingleton().setInfos(null);
		    AppDBRules.getSingleton().initialize(AppUIManager.getSession());
	    }

	    protected void preLoadAutoFormat()
		{
			super.preLoadAutoFormat();
			setRowHeight(900);
			// The column at position 1 is hidden; what the user sees comes from the fetch-data
			// columns added below.
			getColumns().ItemByPosition((short)1).setVisible(false);

			// Every added column has fetch data on, so its cells come from fetchData. The last
			// argument is the column key, and it must match a branch in fetchData or the cell
			// stays empty.
			_JSColumn jsColumn = getColumns().Add(AppUIManager.getLabelText(20L), 0, 0, "RuleName");			
			jsColumn.setFetchData(true);
			jsColumn.setSelectable(false);
			
			jsColumn = getColumns().Add(AppUIManager.getLabelText(281479617249281L), 0, 0, "Blocked");
			jsColumn.setWidth(700);
			jsColumn.setFetchData(true);
			jsColumn.setAllowSizing(false);
			jsColumn.setSelectable(false);
			
			cCategory = getColumns().Add(AppUIManager.getLabelText(281484156469561L), 0, 0, "Category");			
			cCategory.setFetchData(true);
			cCategory.setSelectable(false);
			
			jsColumn = getColumns().Add(AppUIManager.getLabelText(1000092L), 0, 0, "Condition");
			jsColumn.setWordWrap(true);			
			jsColumn.setFetchData(true);
			jsColumn.setSelectable(false);
			
			jsColumn = getColumns().Add(AppUIManager.getLabelText(2671706115L), 0, 0, "Action");
			jsColumn.setWordWrap(true);
			jsColumn.setFetchData(true);			
			jsColumn.setSelectable(false);
			
			// SortOrder is shown only when the console runs in debug mode, but it stays in the
			// grid because it is the column the rows are sorted on.
			jsColumn = getColumns().Add("SortOrder", 0, 0, "SortOrder");
			jsColumn.setSortType(2);
			jsColumn.setFetchData(true);
			if(!AppConsole.getDebug())
			{
				jsColumn.setVisible(false);			
			}
			shSortColumn = jsColumn.getColPosition();
			setAllowColumnDrag(false);
		}

		protected void Reload()
		{
			// The IDs and the where clause are rebuilt before reload, so rules saved or removed
			// since the last load are picked up.
			entityValues = AppDBRules.getRuleIDsFromAppEntity((AppOID)getFilteredAttributeValue());
			setWhere(new AppWhere(AppDBRules.ID, entityValues));
			reload();
		}

		/**
		 * Handles the paste event.
		 */
		public void editPaste()
		{
			DataObject oData = (DataObject)Clipboard.getDataObject();
			// Pasting needs an editable view, an entity home that allows inserts, and data on the
			// clipboard; otherwise nothing happens.
			if(!getReadOnly() && getEntitySet().getHome().insertAllowed() && oData != null)
			{
				Object oPasted = oData.getData("WFCPersistentObject");	
				if (oPasted instanceof AppDataObject)
				{	
					AppDataObject oAppData = (AppDataObject)oPasted;
					// Each pasted ID with a known rule is copied, given the label prefix before
					// its old name, and saved. The grid is then reloaded and the copy selected.
					// Because Reload runs inside the loop, getLastRowSeq for the next copy already
					// sees the previous one in entityValues.
					for(int i = 0; i < oAppData.getIDs().length; i++)
					{
						AppDBRuleInfo ruleInfo = AppDBRules.getRule(oAppData.getIDs()[i]);
						if(ruleInfo != null)
						{							
							AppDBRuleInfo newRuleInfo = AppDBRuleManagerDialog.copyRule(ruleInfo, getLastRowSeq());
							if(newRuleInfo != null)
							{
								Cursor oldCursor = AppCursor.getCurrent();
								Cursor.WAIT.setCurrent();
								// build name of the form COPY OF <existing name>      
								newRuleInfo.setName(AppUIManager.getLabelText(281478665404417L) + " " + ruleInfo.getName());
								AppDBRuleManagerDialog.saveRule(newRuleInfo);
								Reload();
								moveToID(newRuleInfo.getID());
								AppCursor.setCurrent(oldCursor);
							}
						}
					}
				}		
			}
		}
		
		/**
		 * Handles the move previous / move next toolbar buttons.
		 */
		public void execute(Object sender, CommandBarEvent event)
		{
			// The base class runs first. The switch below acts only on tool clicks that it and
			// earlier handlers left unhandled.
			super.execute(sender, event);

			Cursor oldCursor = AppCursor.getCurrent();
			try
			{
				Cursor.WAIT.setCurrent();
				// Only unhandled tool clicks are taken. Tools other than up and down reset
				// handled so other handlers still see them.
				if ((event.handled == false) && (event.eventType == AppCommandBar.TOOL_CLICK))
				{
					event.handled = true;
					switch (event.toolIndex)
					{
						case AppConsole.TOOL_UP:
							// Up passes true to move. If both rules have the same sort order, this
							// rule takes that order and the neighbor gets one more, so this rule
							// sorts first.
							move(true, getPreviousID());
							break;
						case AppConsole.TOOL_DOWN:
							move(false, getNextID());
							break;
						default:
							event.handled = false;
							break;
					}
				}
			}
			finally
			{
				AppCursor.setCurrent(oldCursor);
			}
		}

		/**
		 * Constructor.
		 * Register events.
		 */
		public DatabaseRuleTableView()
		{
			super();
			// Binds the grid's fetch-data event to the method named fetchData in this class by
			// name. Renaming that method breaks the binding.
			FetchDataHandler fdh = new FetchDataHandler(this,"fetchData");
			addOnFetchData(fdh);
		}
		
		/**
		 * Returns the sequence number of the last database rule within the entity.
		 */
		private int getLastRowSeq()
		{
			// The sequence of a rule within its entity is its sort order modulo 1000. For example,
			// a last rule with order 12005 gives 5, and an empty entityValues gives 0. When the
			// last rule's sequence is 999, there is no room left: if fewer than 999 rows exist,
			// the rules are first renumbered, and in either case the row count is returned.
			int iLstSeq = 0;
			if (entityValues != null && entityValues.length > 0)							
			{
				AppDBRuleInfo ruleInfo = AppDBRules.getRule(entityValues[entityValues.length - 1]);
				iLstSeq = ruleInfo.getSortOrder() % 1000;
				if (iLstSeq >= 999)
				{
					int iRowCount = getRowCount();
					if (iRowCount < 999)
						resetSortOrder();
					iLstSeq = iRowCount;
				}
			}
			return iLstSeq;
		}

		/**
		 * Adds a new database rule.
		 */
		public void newItem()
		{
			// The rule is added for the filtered entity at the next sequence. A null result leaves
			// the grid untouched; otherwise it reloads and selects the new rule.
			AppAbstractInfo newRuleInfo = AppDBRuleManagerDialog.addRule(AppObjectModel.getEntityInfo((AppOID)getFilteredAttributeValue()), getLastRowSeq());
			if(newRuleInfo != null)
			{
				Reload();
				moveToID(newRuleInfo.getID());
			}
		}

		/**
		 * Opens the database rule for viewing/modification.
		 * @param iKeyAsOpenCommand
		 */
		public void openItems(int iKeyAsOpenCommand)
		{
			try
			{
				// Does nothing in read-only mode or when getItems yields null. A single non-null
				// ID opens directly; several IDs ask for confirmation with the count first.
				AppOID[] oIDs = getItems(iKeyAsOpenCommand);
				
				if (oIDs != null)
				{
					int iRetVal = 0;
					if (!getReadOnly())
					{
						switch (oIDs.length)
						{
							case 0:
								break;
							// A single non-null ID skips the confirmation by setting the proceed
							// value Yes directly. Several IDs require the message box to return Yes.
							case 1:
								if (oIDs[0] != null)
									iRetVal = DialogResult.YES;
								break;
							default:
								String szMsg = AppMsg.translate(155017L, null, null, new Integer(oIDs.length));
								iRetVal = MessageBox.show(szMsg, AppUIManager.getLabelText(1000076L), 52);
						}
						
						if (iRetVal == DialogResult.YES)
						{
							AppAbstractInfo newRuleInfo;
							Cursor oLastOne = AppCursor.getCurrent();
							try
							{
								Cursor.WAIT.setCurrent();
								// refresh rules from database
								refreshRules();
								// Each rule is edited in turn after the refresh, and the grid
								// reloads after every saved edit so later rules are shown in their
								// current order.
								for(int i = 0; i < oIDs.length; i++)
								{
									AppDBRuleInfo ruleInfo = AppDBRules.getRule(oIDs[i]);
									// a rule removed meanwhile is skipped
									if (ruleInfo == null) continue;
									// The rule keeps its own sequence, for example 5 for order
									// 12005.
									newRuleInfo = AppDBRuleManagerDialog.modifyRule(ruleInfo, ruleInfo.getSortOrder() % 1000);
									if(newRuleInfo != null)
									{
										Reload();
										moveToID(newRuleInfo.getID());
									}
								}
							}
							finally
							{
								AppCursor.setCurrent(oLastOne);
							}
						}
					}
				}
			}
			catch (Throwable e)
			{
				// Any failure while opening is logged and shown to the user instead of being
				// passed to the caller.
				AppDebug.printStackTrace(e);
				AppUIManager.showErrorBox(e);
			}
		}

		private void resetSortOrder()
		{
			int iSortOrder;
			// Rule i gets the order that getNewSortOrder builds from its entity and position i +
			// 1, so sequences become 1, 2, 3 and so on. Only rules whose order changes are saved.
			// It relies on entityValues being non-null, which getLastRowSeq checks before calling
			// it.
			for (int i = 0; i < entityValues.length; i++)
			{
				AppDBRuleInfo ruleInfo = AppDBRules.getRule(entityValues[i]);
				int iCurSortOrder = ruleInfo.getSortOrder();
				iSortOrder = AppDBRuleManagerDialog.getNewSortOrder(ruleInfo.getEntityID(), i + 1);
				if (iCurSortOrder != iSortOrder)
				{
					ruleInfo.setSortOrder(iSortOrder);
					AppDBRuleManagerDialog.saveRule(ruleInfo);
				}
			}
		}


		// IViewer ---------------------------------------------------------------

		public void setViewInfo(IAppViewInfo viewInfo)
		{
			super.setViewInfo(viewInfo);

			// The filter comes from the view info, and the rules are refreshed and the where
			// clause built before any data is loaded into the grid.
			setFilter(null, viewInfo.getFilteredAttributeValue());
			refreshRules();
			entityValues = AppDBRules.getRuleIDsFromAppEntity((AppOID)getFilteredAttributeValue());
			setWhere(new AppWhere(AppDBRules.ID, entityValues));
		}
		
		// Implementation --------------------------------------------------------
		private void fetchIcon(Object sender, FetchIconEvent event)
		{
			// Field 2 of the recordset is the key for addGridImage, whose result becomes the row's
			// icon index.
			Field oField = oAdoRs.getField(2);
			if (oField != null)
			{
				oAdoRs.setBookmark(event.RowBookmark);		  
				event.IconIndex.setValue(addGridImage(oField.getString()));
			}
		}

		private void fetchData(Object sender, FetchDataEvent event)
		{
			// The recordset is positioned on the requested row, and field 1 is read as the rule
			// ID. The value then comes from the cached rule according to the column key. A rule
			// missing from the cache leaves the cell empty.
			oAdoRs.setBookmark(event.RowBookmark);		  
			AppOID appID = new AppOID(oAdoRs.getField(1).getLong());
			AppDBRuleInfo ruleInfo = AppDBRules.getRule(appID);
			if (ruleInfo != null)
			{
				String szAttribKey = getColumns().ItemByPosition((short)event.ColIndex).getKey();					
				if(szAttribKey.equals("RuleName"))
					event.Value.setValue(new Variant(ruleInfo.getName()));
				else if(szAttribKey.equals("Blocked"))
				{
					// Blocked is shown as one of two label texts, not as a boolean.
					String szText = ruleInfo.getBlocked() ? AppUIManager.getLabelText(1116405761L) : AppUIManager.getLabelText(1116405762L);
					event.Value.setValue(new Variant(szText));
				}
				else if(szAttribKey.equals("Category"))
				{
					AppRuleCategoryInfo infoCategory = AppRuleCategories.getCategory(ruleInfo.getCategory());
                    event.Value.setValue(new Variant(infoCategory.getText()));						
				}
				else if(szAttribKey.equals("Condition"))
					event.Value.setValue(new Variant(ruleInfo.getConditionsString(AppUIManager.getSession())));
				else if(szAttribKey.equals("Action"))
					event.Value.setValue(new Variant(ruleInfo.getActionsString(AppUIManager.getSession())));
				else if(szAttribKey.equals("SortOrder"))
					event.Value.setValue(new Variant(ruleInfo.getSortOrder()));
			}
			// Selection change is raised on every cell fetch, even when the rule was not found.
			this.onSelectedIdChanged(Event.EMPTY);								
		}

		protected void onBeforeRefresh()
		{
			// refresh rules from database
			refreshRules();
			// A refresh reloads rules from the database and rebuilds the where clause, the same
			// steps as setViewInfo.
			entityValues = AppDBRules.getRuleIDsFromAppEntity((AppOID)getFilteredAttributeValue());
			setWhere(new AppWhere(AppDBRules.ID, entityValues));
		}
		
		protected void postLoadAutoFormat()
		{
			super.postLoadAutoFormat();
			// Header-click sorting is turned off so row order always follows SortOrder, which the
			// up and down buttons change.
			setSortOnHeaderClick(false);
			// Allow selecting only one row
			setMultiSelect(false); 
			// Sorts the rows on the SortOrder column captured in preLoadAutoFormat.
			sortColumn(getColumns().ItemByPosition(shSortColumn), 1);
		}
		
		public void removeItems(int iKeyAsOpenCommand)
		{
			if(!getReadOnly())
			{
				// A single ID is confirmed with a message naming the entity, and several IDs with
				// a message giving the count. No IDs, or an answer other than Yes, removes
				// nothing.
				AppOID[] oIDs = getItems(iKeyAsOpenCommand);

				if (oIDs != null)
				{
					int iRetVal = 0;
					switch (oIDs.length)
					{
						case 0:
							break;
						case 1:
							iRetVal = AppUIManager.showMessageBox(17L,
											 1000037L, 52, getEntityInfo().getText());
							break;
						default:
							String szMsg = AppMsg.translate(155020L, null, null, new Integer(oIDs.length));
							iRetVal = MessageBox.show(szMsg, AppUIManager.getLabelText(1000037L), 52);
					}
					if (iRetVal == DialogResult.YES)
					{
						Cursor oLastOne = AppCursor.getCurrent();
						// The following row's ID is taken before deletion so the selection can
						// move there after the reload.
						AppOID nextID = getNextID();
						try
						{
							Cursor.WAIT.setCurrent();
							for(int i = 0; i < oIDs.length; i++)
							{
								// Each removal has its own try, so one failure shows an error and
								// the remaining rules are still processed. The window is unlocked
								// after every rule.
								try
								{
									AppDBRuleInfo ruleInfo = AppDBRules.getRule(oIDs[i]);
		
									// ***************************************************************
									// lock window during row insertion and deletion
									User32.LockWindowUpdate(getHandle());
									if (ruleInfo != null)
									{
										AppDBRuleManagerDialog.removeRule(ruleInfo);
									}
								}
								catch (Throwable t)
								{
									AppUIManager.showErrorBox(t, null);
								}
								finally
								{
									// unlock window after row insertion and deletion
									User32.LockWindowUpdate(0);
								}
							}
						}
						finally
						{
							AppCursor.setCurrent(oLastOne);
							// Reload sits in finally so the grid shows what was actually removed
							// even after an error.
							Reload(); // Force the screen to be reloaded.
							if(nextID != null)
								moveToID(nextID);
						}
					}
				}
			}
		}

		/**
		 * Swaps the sort orders of the selected rule and the given neighbor, saves both, reloads
		 * and reselects the moved rule. For example, orders 12 and 10 become 10 and 12. Nothing
		 * happens without a selection or a neighbor, which is the case on the first row for up and
		 * the last row for down. The window unlock and cursor restore run in finally, and errors
		 * are shown to the user.
		 */
		private void move(boolean bCascade, AppOID oNeighborID)
		{
			Cursor oldCursor = AppCursor.getCurrent();
			try
			{
				Cursor.WAIT.setCurrent();
				AppOID thisID = getSelectedID();
				
				if (oNeighborID != null && thisID != null)
				{
					AppDBRuleInfo thisRuleInfo = AppDBRules.getRule(thisID);
					AppDBRuleInfo neighborRuleInfo = AppDBRules.getRule(oNeighborID);
					int iThisOrder = thisRuleInfo.getSortOrder();
					int iNeighborOrder = neighborRuleInfo.getSortOrder();
					// ***************************************************************
					// lock window during row movement 
					User32.LockWindowUpdate(getHandle());
					// if both rules share the same sort order, offset this one
					if (iThisOrder == iNeighborOrder)
					{
						// With equal orders the swap alone would change nothing. For example, both
						// at 5 moving down gives this rule 5 and the neighbor 4, so the neighbor
						// now sorts first.
						iThisOrder = iNeighborOrder + (bCascade ? 1 : -1);
					}
					thisRuleInfo.setSortOrder(iNeighborOrder);
					neighborRuleInfo.setSortOrder(iThisOrder);
					AppDBRuleManagerDialog.saveRule(thisRuleInfo);
					AppDBRuleManagerDialog.saveRule(neighborRuleInfo);
					// ***************************************************************
					// Reload grid because grid sort order has changed
					Reload();
					moveToID(thisRuleInfo.getID());
				}
			}
			catch (Throwable e)
			{
				AppUIManager.showErrorBox(e);
			}
			finally
			{
			// ***************************************************************
			// unlock window after row movement 
				User32.LockWindowUpdate(0);
				oldCursor.setCurrent();
			}
		}
    }

    // instance methods --------------------------------------------------------
    public AppDatabaseRuleViewInfo()
    {
        // The rules entity is used for both entity arguments, together with the current session's
        // role info. A single field on the rule ID is shown, and the group-by box is hidden.
        super(new AppOID(AppDBRules.ENTITY), new AppOID(AppDBRules.ENTITY), AppUIManager.getSession().getRoleInfo());

        AppFieldInfo fI = new AppFieldInfo(new AppOID[]{new AppOID(AppDBRules.RULE_ID)});

        setFields(new AppFieldInfo[]{fI});
        setShowGroupByBox(false);
    }

	public int getType()
	{
		 return 8;
	}
	
	public boolean isCustomizable()
	{
		return false;
	}

    // REVISION ----------------------------------------------------------------
    public static final String REVISION = "$Revision: 22 $";
}
