/*
 * Describes the table view that lists UI rules, together with the grid viewer class that shows
 * them. The view info is fixed to the UI-rules entity, holds only the rule ID field and cannot be
 * customized. TypeInfo points to UIRuleTableView. That grid restricts its rows to the rule IDs of
 * the filtered entity, kept in entityValues. It fills the name, blocked, category, condition,
 * action and sort-order columns on demand through fetchData. Adding, opening, pasting, removing
 * and moving rules all go through AppUIRuleManagerDialog. Each saves rules, then calls Reload and
 * reselects a row, and the grid is ordered by each rule's sort order.
 */
package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppCacheManager;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.rules.AppRuleCategories;
import com.hp.ifc.rep.rules.AppRuleCategoryInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRuleInfo;
import com.hp.ifc.rep.rules.uirules.AppUIRules;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppCommandBar;
import com.hp.ifc.ui.AppConsole;
import com.hp.ifc.ui.AppCursor;
import com.hp.ifc.ui.AppDataObject;
import com.hp.ifc.ui.AppTableView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.CommandBarEvent;
import com.hp.ifc.ui.cpl.rules.uirule.AppUIRuleManagerDialog;
import com.hp.ifc.ui.grid.GridEX.FetchDataEvent;
import com.hp.ifc.ui.grid.GridEX.FetchDataHandler;
import com.hp.ifc.ui.grid.GridEX.FetchIconEvent;
import com.hp.ifc.ui.grid._JSColumn;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.marshal.AppWhere;
import com.ms.wfc.app.Clipboard;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.core.Event;
import com.ms.wfc.data.Field;
import com.ms.wfc.data.Recordset;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.MessageBox;
import com.ms.win32.User32;

public class AppUIRuleViewInfo
    extends AppTableViewInfo
{
    public static final String REVISION = "$Revision: 14 $";

    public AppUIRuleViewInfo()
    {
        // The UI-rules entity OID is passed for both entity parameters, with the current session's
        // role info.
        super(new AppOID(AppUIRules.ENTITY), new AppOID(AppUIRules.ENTITY), AppUIManager.getSession().getRoleInfo());

        // The only data field is the rule ID. The other columns are not data fields and are filled
        // in per cell by the viewer.
        AppFieldInfo fi[] = {new AppFieldInfo(new AppOID[]{new AppOID(AppUIRules.RULE_ID)})};

        setFields(fi);
        setShowGroupByBox(false);
    }

    public boolean isCustomizable()
    {
        return false;
    }

    public int getType()
    {
        return 8;
    }

    public static class TypeInfo
        extends AppAbstractViewInfo.TypeInfo
    {
        public Class getViewerClass()
        {
            return UIRuleTableView.class;
        }
    }

    protected static class UIRuleTableView
        extends AppTableView
    {
        /**
         * Rule IDs belonging to the filtered entity, in the order returned by AppUIRules. They
         * serve as the where clause and are read by getLastRowSeq and resetSortOrder. The field
         * stays null until setViewInfo, onBeforeRefresh or Reload assigns it.
         */
        protected AppOID entityValues[];
        /**
         * Grid position of the SortOrder column, recorded in preLoadAutoFormat and used to sort in
         * postLoadAutoFormat.
         */
        protected short shSortColumn;
        protected _JSColumn cCategory;

        public UIRuleTableView()
        {
            // The grid calls fetchData, registered here by method name, for each cell of a column
            // marked setFetchData(true).
            addOnFetchData(new FetchDataHandler(this, "fetchData"));
        }

        /**
         * Marks the rules cache as not fresh, clears the loaded infos and initializes them again
         * from the session, so later getRule calls read current data.
         */
        private void refreshRules()
        {
            AppCacheManager.setAsUnFresh(AppUIRules.ENTITY);
            AppUIRules.getSingleton().setInfos(null);
            AppUIRules.getSingleton().initialize(AppUIManager.getSession());
        }
        public void execute(Object sender, CommandBarEvent ev)
        {
            // The base class gets the event first; only events it left unhandled reach the tool
            // switch below.
            super.execute(sender, ev);
            Cursor cur = AppCursor.getCurrent();
            try
            {
                Cursor.WAIT.setCurrent();
                if(!ev.handled)
                {
                    // Only a click on the up or down tool is handled here. Any other tool index
                    // is left unhandled.
                    if(ev.eventType == AppCommandBar.TOOL_CLICK)
                    {
                        ev.handled = true;
                        switch(ev.toolIndex)
                        {
                        // Up pairs the selected rule with the previous row and down with the next
                        // one; move then swaps their sort orders.
                        case AppConsole.TOOL_UP: move(true, getPreviousID()); break;
                        case AppConsole.TOOL_DOWN: move(false, getNextID()); break;
                        default: ev.handled = false;
                        }
                    }
                }
            }
            finally
            {
                AppCursor.setCurrent(cur);
            }
        }
        public void removeItems(int mode)
        {
            // A read-only view removes nothing and shows no prompt.
            if(getReadOnly()) return;
            AppOID oids[] = getItems(mode);
            if(oids != null)
            {
                int rc = 0;
                // One rule is confirmed through the standard message box with the entity text.
                // Several rules are confirmed with a translated message that carries their count.
                switch(oids.length)
                {
                case 0: // nothing
                    return;
                case 1:
                    rc = AppUIManager.showMessageBox(17L, 1000037L, 52, getEntityInfo().getText());
                    break;
                default:
                    rc = MessageBox.show(AppMsg.translate(155020L, null, null, new Integer(oids.length)),
                                         AppUIManager.getLabelText(1000037L), 52);
                    break;
                }
                // Yes is the answer that lets the removal go on.
                if(rc == DialogResult.YES)
                {
                    Cursor cur = AppCursor.getCurrent();
                    // The row after the current one is captured before deleting, so the selection
                    // can move there after the reload.
                    AppOID id = getNextID();
                    try
                    {
                        Cursor.WAIT.setCurrent();
                        AppUIRuleInfo rule;
                        for(int i = 0; i < oids.length; i++)
                        {
                            try
                            {
                                rule = AppUIRules.getRule(oids[i]);
                                // The window is locked while each rule is removed and unlocked in
                                // the inner finally. A failing rule shows an error box and the
                                // loop goes on with the next ID.
                                User32.LockWindowUpdate(getHandle());
                                if(rule != null)
                                {
                                    AppUIRuleManagerDialog.removeRule(rule);
                                }
                            }
                            catch(Throwable t)
                            {
                                AppUIManager.showErrorBox(t, null);
                            }
                            finally
                            {
                                User32.LockWindowUpdate(0);
                            }
                        }
                    }
                    finally
                    {
                        AppCursor.setCurrent(cur);
                        // Reload and reselection sit in the finally block, so the grid is rebuilt
                        // even if removal stops part way.
                        Reload();
                        if(id != null) moveToID(id);
                    }
                }
            }
        }
        protected void Reload()
        {
            // The rule IDs of the filtered entity are recomputed and set as the where clause
            // before reloading. Without this, rows added or removed since the last load would not
            // match the grid.
            entityValues = AppUIRules.getRuleIDsFromAppEntity((AppOID)getFilteredAttributeValue());
            setWhere(new AppWhere(AppUIRules.ID, entityValues));

            reload();
        }

        public void editPaste()
        {
            DataObject dob = (DataObject)Clipboard.getDataObject();

            if(!getReadOnly() && getEntitySet().getHome().insertAllowed() && dob != null)
            {
                // The clipboard data is only used when it holds an AppDataObject under this
                // format, and each of its IDs is copied as a separate rule.
                Object o = dob.getData("WFCPersistentObject");
                if(o instanceof AppDataObject)
                {
                    AppDataObject ado = (AppDataObject)o;
                    for(int i = 0; i < ado.getIDs().length; i++)
                    {
                        AppUIRuleInfo iruleOld = AppUIRules.getRule(ado.getIDs()[i]);
                            
                        if(iruleOld != null)
                        {
                            // The copy is placed at the sequence from getLastRowSeq, so it sorts
                            // after the existing rules of this entity.
                            AppUIRuleInfo irule = AppUIRuleManagerDialog.copyRule(iruleOld, getLastRowSeq());
                            
                            if(irule != null)
                            {
                                Cursor cur = AppCursor.getCurrent();
                                Cursor.WAIT.setCurrent();

                                // The copy is named with a label text, a space and the old name.
                                // For a source rule "X", the result is that label followed by "
                                // X".
                                irule.setName(AppUIManager.getLabelText(281478665404417L) + " "+ iruleOld.getName());

                                // Each pasted rule is saved and the grid reloaded at once, so the
                                // next copy's getLastRowSeq already sees the previous copy.
                                AppUIRuleManagerDialog.saveRule(irule);
                                Reload();
                                moveToID(irule.getID());
                                AppCursor.setCurrent(cur);
                            }
                        }
                    }

                }
            }

        }
        

        public void newItem()
        {
            // The new rule belongs to the entity in the current filter and is placed at the last
            // row sequence. Only a non-null result triggers the reload and selection of that rule.
            AppAbstractInfo ruleOut = AppUIRuleManagerDialog.addRule(AppObjectModel.getEntityInfo((AppOID)getFilteredAttributeValue()), getLastRowSeq(), null);

            if(ruleOut != null)
            {
                Reload();
                moveToID(ruleOut.getID());
            }            
        }

        public void openItems(int mode)
        {
            try
            {
                AppOID oids[] = getItems(mode);
                // In a read-only view openItems does nothing, not even open a single rule.
                if(oids == null || getReadOnly()) return;
                int rc = 0;
                switch(oids.length)
                {
                case 0: // nothing
                    return;
                case 1:
                    // A single non-null selection skips the prompt by taking the proceed value Yes
                    // directly.
                    rc = (oids[0] != null) ? DialogResult.YES : 0;
                    break;
                default:
                    rc = MessageBox.show(AppMsg.translate(155017L, null, null, new Integer(oids.length)),
                                                AppUIManager.getLabelText(1000076L), 52);
                    break;
                }
                if(rc == DialogResult.YES)
                {
                    Cursor cur = AppCursor.getCurrent();
                    try
                    {
                        Cursor.WAIT.setCurrent();
                        // The cache is refreshed before editing, so each dialog gets the rule as
                        // currently stored.
                        refreshRules();

                        AppUIRuleInfo rule;

                        for(int i = 0; i < oids.length; i++)
                        {
                            rule = AppUIRules.getRule(oids[i]);
                            // a rule removed meanwhile is skipped
                            if (rule == null) continue;

                            // The dialog receives the rule's sequence within its entity as the
                            // sort order modulo 1000; for example, 2003 gives 3.
                            AppAbstractInfo ruleOut = AppUIRuleManagerDialog.modifyRule(rule, rule.getSortOrder() % 1000);

                            if(ruleOut != null)
                            {
                                Reload();
                                moveToID(ruleOut.getID());
                            }
                        }
                    }
                    finally
                    {
                        AppCursor.setCurrent(cur);
                    }
                }
            }
            catch(Throwable t)
            {
                AppDebug.printStackTrace(t);                
                AppUIManager.showErrorBox(t);                
            }
        }
        
        protected void onBeforeRefresh()
        {
            refreshRules();
            // Before each grid refresh the rules cache is reloaded and the where clause rebuilt,
            // so the refresh shows current rule IDs.
            entityValues = AppUIRules.getRuleIDsFromAppEntity((AppOID)getFilteredAttributeValue());
            setWhere(new AppWhere(AppUIRules.ID, entityValues));

        }      
        protected void preLoadAutoFormat()
        {
            super.preLoadAutoFormat();

            //The id column stays hidden; the rule columns are filled through fetchData
            setRowHeight(900);
            // The column at position 1 is hidden; the visible columns below are added with keys
            // that fetchData matches by string, so a key must not change on only one side.
            getColumns().ItemByPosition((short)1).setVisible(false);

            _JSColumn jc = getColumns().Add(AppUIManager.getLabelText(20L), 0, 0, "RuleName");
            jc.setFetchData(true);
            jc.setSelectable(false);
            jc = getColumns().Add(AppUIManager.getLabelText(281479617249281L), 0, 0, "Blocked");
            jc.setWidth(700);
            jc.setAllowSizing(false);
            jc.setFetchData(true);
            jc.setSelectable(false);
            
            cCategory = getColumns().Add(AppUIManager.getLabelText(281484156469561L), 0, 0, "Category");
            cCategory.setFetchData(true);
            cCategory.setSelectable(false);
            jc = getColumns().Add(AppUIManager.getLabelText(1000092L), 0, 0, "Condition");
            jc.setWordWrap(true);

            jc.setFetchData(true);
            jc.setSelectable(false);
            jc = getColumns().Add(AppUIManager.getLabelText(2671706115L), 0, 0, "Action");
            jc.setWordWrap(true);

            jc.setFetchData(true);
            jc.setSelectable(false);
            // The SortOrder column drives the grid order. It is visible only when the console runs
            // in debug mode.
            jc = getColumns().Add("SortOrder", 0, 0, "SortOrder");
            jc.setSortType(2);
            jc.setFetchData(true);
        
            if(!AppConsole.getDebug()) jc.setVisible(false);

            shSortColumn = jc.getColPosition();
            setAllowColumnDrag(false);
        }
        protected void postLoadAutoFormat()
        {
            super.postLoadAutoFormat();
            // Header-click sorting is turned off and single selection is enforced, so the order
            // always follows the SortOrder column and move works on one selected row.
            setSortOnHeaderClick(false);
            setMultiSelect(false);
            sortColumn(getColumns().ItemByPosition(shSortColumn), 1);                
        }

        private void resetSortOrder()
        {
            AppUIRuleInfo uiRuleInfo;
            int sortOrd,nextSortOrd;

            // The rule at index i of entityValues gets the sort order the dialog computes for
            // position i+1 in its entity. A rule is saved only if its value changed.
            for (int i = 0; i < entityValues.length; i++)
            {
                uiRuleInfo = AppUIRules.getRule(entityValues[i]);

                sortOrd = uiRuleInfo.getSortOrder();

                nextSortOrd = AppUIRuleManagerDialog.getNewSortOrder(uiRuleInfo.getEntityID(),  i+1, null);                

                if (sortOrd!=nextSortOrd)
                {
                    uiRuleInfo.setSortOrder(nextSortOrd);

                    AppUIRuleManagerDialog.saveRule(uiRuleInfo);
                }
            }
        }

        /**
         * Returns the sequence to use for a new or pasted rule, based on the last ID in
         * entityValues. A sequence (sort order modulo 1000) below 999 is returned as it is; for
         * example, 5042 gives 42. At 999 the sequences are renumbered when fewer than 999 rows
         * exist, and the row count is returned. For example, a last sort order of 5999 with 10
         * rows resets the sort orders and returns 10. With no rules the result is 0.
         */
        private int getLastRowSeq()
        {
            int sort = 0;

            if ((entityValues!=null) && (entityValues.length>0))
            {
                AppUIRuleInfo uiRuleInfo = AppUIRules.getRule(entityValues[entityValues.length-1]);

                sort = (uiRuleInfo.getSortOrder() % 1000);
                if (sort < 999)
                    return sort;
                else        
                {
                    int rows = this.getRowCount();
                    if (rows < 999)
                        resetSortOrder();
                    
                    return rows;
                }    
            }
            return 0;
        }
        public void setViewInfo(IAppViewInfo vi)
        {
            super.setViewInfo(vi);

            // Only a non-null view info sets the filter, refreshes the rules and rebuilds the
            // where clause from the filtered entity.
            if(vi != null)
            {
                setFilter(null, vi.getFilteredAttributeValue());
                refreshRules();
                entityValues = AppUIRules.getRuleIDsFromAppEntity((AppOID)getFilteredAttributeValue());
                setWhere(new AppWhere(AppUIRules.ID, entityValues));
            }
        }
        /**
         * Swaps the sort orders of the selected rule and its neighbour, saves both, then reloads
         * and keeps the moved rule selected. Nothing happens when either ID is null, for example
         * at the first or last row.
         */
        private void move(boolean up, AppOID idNeighbour)
        {
            Cursor cur = AppCursor.getCurrent();
            try
            {
                Cursor.WAIT.setCurrent();
                AppOID idSel = getSelectedID();

                if(idNeighbour != null && idSel != null)
                {
                    AppUIRuleInfo ruleSel,ruleNeighbour;
                    ruleSel = AppUIRules.getRule(idSel);
                    ruleNeighbour = AppUIRules.getRule(idNeighbour);

                    int orderSel=ruleSel.getSortOrder();
                    int orderNeighbour=ruleNeighbour.getSortOrder();

                    User32.LockWindowUpdate(getHandle());
                    // Equal sort orders would swap to no change, so the selected rule's old value
                    // is first set one past the neighbour. For example, with both at 7 moving up,
                    // the selected rule gets 7 and the neighbour 8.
                    if(orderSel == orderNeighbour)
                        orderSel = orderNeighbour + (up ? 1 : -1);

                    ruleSel.setSortOrder(orderNeighbour);
                    ruleNeighbour.setSortOrder(orderSel);

                    AppUIRuleManagerDialog.saveRule(ruleSel);
                    AppUIRuleManagerDialog.saveRule(ruleNeighbour);
                    Reload();
                    moveToID(ruleSel.getID());
                }
            }
            catch(Throwable t)
            {
                AppUIManager.showErrorBox(t);
            }
            finally
            {
                User32.LockWindowUpdate(0);
                cur.setCurrent();
            }
        }
        private void fetchIcon(Object sender, FetchIconEvent ev)
        {
            // The icon for a row comes from the string in recordset field 2 after the recordset is
            // moved to the row's bookmark.
            Field ico = oAdoRs.getField(2);

            if(ico != null)
            {
                oAdoRs.setBookmark(ev.RowBookmark);
                ev.IconIndex.setValue(addGridImage(ico.getString()));
            }
        }

        private void fetchData(Object sender, FetchDataEvent e)
        {
            Recordset rset = oAdoRs;

            // The recordset is moved to the requested row before reading. Field 1 holds the rule
            // ID as a long.
            rset.setBookmark(e.RowBookmark);

            AppUIRuleInfo rule = AppUIRules.getRule(new AppOID(rset.getField(1).getLong()));

            if (rule != null)
            {                
                // The column key chooses which rule property is shown. If the rule is not found,
                // the cell value is left unset.
                String colKey = this.getColumns().ItemByPosition(e.ColIndex).getKey();
                
                if (colKey.equals("RuleName"))
                    e.Value.setValue(new com.ms.com.Variant(rule.getName()));
                else if (colKey.equals("Blocked"))
                    e.Value.setValue(new com.ms.com.Variant((rule.getBlocked() ? AppUIManager.getLabelText(1116405761L) : AppUIManager.getLabelText(1116405762L) )));
                else if (colKey.equals("Category"))
                {
                    // The category cell shows the text of the category info looked up by the
                    // rule's category.
                    AppRuleCategoryInfo category =  AppRuleCategories.getCategory(rule.getCategory());
                    e.Value.setValue(new com.ms.com.Variant(category.getText()));
                }
                else if (colKey.equals("Condition"))
                    e.Value.setValue(new com.ms.com.Variant(rule.getConditionsString(AppUIManager.getSession())));
                else if (colKey.equals("Action"))
                    e.Value.setValue(new com.ms.com.Variant(rule.getActionsString(AppUIManager.getSession())));
                else if (colKey.equals("SortOrder"))
                    e.Value.setValue(new com.ms.com.Variant(rule.getSortOrder()));
            }
 
            // The selected-ID change is raised after every cell fetch, whether or not the rule was
            // found.
            onSelectedIdChanged(Event.EMPTY);
        }
    }
}
