/*
 * Defines a grouped, read-only table view over type OID 104 with four fields: entity, type, label
 * and an active flag. Rows are grouped and sorted by entity, then type. The nested TypeInfo names
 * CustomFieldsTableView as the viewer class. That viewer adds a where clause whenever its view
 * info is set. It allows creating a field or opening the selected one through dialogs only for
 * system administrators. After a dialog returns OK it moves to the new field or refreshes, with a
 * wait cursor and redraw paused.
 */
package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppOrderInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppCommandBar;
import com.hp.ifc.ui.AppCursor;
import com.hp.ifc.ui.AppTableView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.grid.GridEX.MouseDownEvent;
import com.hp.ifc.ui.toolbar.ISSTool;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.ms.com.Variant;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.DialogResult;

public class UICustomFieldsTableViewInfo extends AppTableViewInfo
{

    public UICustomFieldsTableViewInfo()
    {
        // The role info of the current session is passed to the superclass. The same label ID
        // names both this view and the viewer's text.
        super(new AppOID(104L), new AppOID(1083310084L), AppUIManager.getSession().getRoleInfo());

        // Each AppFieldInfo takes an attribute path as an ordered array of OIDs. entityField and
        // labelField end in the same OID but start from different attributes.
        AppFieldInfo entityField = new AppFieldInfo(new AppOID[] {
            new AppOID(1043L), new AppOID(236781569L), new AppOID(281478465519712L)
        });
        AppFieldInfo typeField = new AppFieldInfo(new AppOID[] {
            new AppOID(281478372131283L), new AppOID(1062L)
        });
        AppFieldInfo labelField = new AppFieldInfo(new AppOID[] {
            new AppOID(236781571L), new AppOID(281478465519712L)
        });
        AppFieldInfo activeField = new AppFieldInfo(new AppOID[] {
            new AppOID(1080295428L)
        });
        AppFieldInfo fields[] = {
            entityField, typeField, labelField, activeField
        };
        // The same two orders serve as both sort keys and group levels. Rows therefore group by
        // entity and then by type, in the same order they sort.
        AppOrderInfo orders[] = {
            new AppOrderInfo(entityField, 1, 0), new AppOrderInfo(typeField, 1, 0)
        };
        setShowGroupByBox(true);
        setAllowEdit(false);
        setAllowDelete(false);
        // Hiding these two columns does not remove them from the orders, so they still drive
        // grouping and sorting.
        entityField.setVisible(false);
        typeField.setVisible(false);
        setDefaultGroupMode(1);
        setSortKeys(orders);
        setGroups(orders);
        setFields(fields);
        setName(AppUIManager.getLabelText(1083310084L));
    }

    public int getType()
    {
        return 11;
    }

    public static class TypeInfo extends AppAbstractViewInfo.TypeInfo
    {

        /**
         * Only the class is returned. The viewer instance is created by whatever reads this type
         * info, not here.
         */
        public Class getViewerClass()
        {
            return CustomFieldsTableView.class;
        }

        public TypeInfo()
        {
        }
    }

    protected static class CustomFieldsTableView extends AppTableView
    {

        /**
         * The Open tool is shown only to system administrators and enabled only while a row is
         * selected. The Copy tool is hidden, and Delete and Paste are disabled.
         */
        protected void onPrePostRowMenu(MouseDownEvent e)
        {
            AppCommandBar commandBar = getContextMenuEx();
            boolean redraw = commandBar.getRedraw();
            // Redraw is paused during the batch of tool changes and then restored to its earlier
            // value rather than forced on. A caller that already had redraw off keeps it off.
            commandBar.setRedraw(false);
            boolean functionOwner = isFunctionOwner();
            ISSTool tool = commandBar.getTool(TOOL_OPEN);
            tool.setVisible(functionOwner);
            tool.setEnabled(getSelectedID() != null);
            commandBar.getTool(TOOL_COPY).setVisible(false);
            commandBar.setEnabled(TOOL_DELETE, false);
            commandBar.setEnabled(TOOL_PASTE, false);
            commandBar.setRedraw(redraw);
        }

        /**
         * This does nothing for users who are not system administrators. The view moves to the new
         * field only when the dialog result is OK and the dialog returns a field.
         */
        private void newCustomField()
        {
            if(isFunctionOwner())
            {
                // The dialog result is read after showDialog returns. The view moves to the field
                // only for OK.
                UICustomFieldCreateDialog dialog = new UICustomFieldCreateDialog(this);
                dialog.showDialog();
                if(dialog.getDialogResult() == DialogResult.OK)
                {
                    // The cursor and redraw state are saved before the try and restored in
                    // finally, so they come back even if getCustomField or moveToID throws.
                    Cursor cursor = AppCursor.getCurrent();
                    boolean redraw = getRedraw();
                    try
                    {
                        Cursor.WAIT.setCurrent();
                        setRedraw(false);
                        AppAbstractInfo customField = dialog.getCustomField();
                        if(customField != null)
                            moveToID(customField.getID());
                    }
                    finally
                    {
                        setRedraw(redraw);
                        AppCursor.setCurrent(cursor);
                    }
                }
                dialog.dispose();
                dialog = null;
            }
        }

        protected void setContextMenuNewEntity(AppCommandBar commandBar, String menuName)
        {
            boolean redraw = commandBar.getRedraw();
            commandBar.setRedraw(false);
            ISSTool tool = commandBar.getTool(TOOL_NEW);
            // New is enabled only for system administrators. newCustomField checks the role again,
            // so newItem called some other way still does nothing for other users.
            tool.setEnabled(isFunctionOwner());
            AppCommandBar.setIcon(tool, "CustomFields");
            // The label text is capitalized word by word before being applied to the New tool.
            String caption = AppUtilities.capitalizeAllWords(AppUIManager.getLabelText(633318800294007L));
            tool.ChangeAll(4, new Variant(caption));
            commandBar.setRedraw(redraw);
        }

        public void newItem()
        {
            newCustomField();
        }

        /**
         * A selection with no attribute info does nothing. The view is refreshed only when the
         * dialog returns OK.
         */
        public void openItems(int mode)
        {
            // The selected ID is looked up as an attribute. The dialog edits that attribute, not
            // an entity.
            AppAttributeInfo attribute = AppObjectModel.getAttributeInfo(getSelectedID());
            if(attribute != null)
            {
                UICustomFieldsDialog dialog = new UICustomFieldsDialog(attribute);
                if(dialog.showDialog() == DialogResult.OK)
                {
                    Cursor cursor = AppCursor.getCurrent();
                    boolean redraw = getRedraw();
                    try
                    {
                        Cursor.WAIT.setCurrent();
                        setRedraw(false);
                        // refresh runs with redraw paused and a wait cursor shown, so the grid
                        // repaints once at the end.
                        refresh();
                    }
                    finally
                    {
                        setRedraw(redraw);
                        AppCursor.setCurrent(cursor);
                    }
                }
                dialog.dispose();
                dialog = null;
            }
        }

        protected void onPrePostColumnHeaderMenu(MouseDownEvent e)
        {
            AppCommandBar commandBar = getContextMenuEx();
            boolean redraw = commandBar.getRedraw();
            commandBar.setRedraw(false);
            commandBar.setChecked(30, getGroupByBoxVisible());
            commandBar.setEnabled(30, true);
            commandBar.setEnabled(97, true);
            commandBar.setEnabled(TOOL_SORT_UP, true);
            commandBar.setEnabled(TOOL_SORT_DOWN, true);
            commandBar.setEnabled(TOOL_CUSTOMIZE, true);
            // When contextColumn is null, the column-specific tools keep whatever state they had
            // before.
            if(contextColumn != null)
            {
                // Tool 41 is enabled only for an ungrouped column while the grid has more than one
                // column. For example, with two columns and an ungrouped context column it is
                // enabled, but with one column it is not. Its checked state follows the column's
                // grouped flag.
                commandBar.setEnabled(41, !contextColumn.getIsGrouped() && getColumns().getCount() > 1);
                commandBar.setChecked(41, contextColumn.getIsGrouped());
                // Sort order -1 checks Sort down and 1 checks Sort up, each clearing the other.
                // Any other value clears both.
                switch(contextColumn.getSortOrder())
                {
                case -1: 
                    commandBar.setChecked(TOOL_SORT_DOWN, true);
                    commandBar.setChecked(TOOL_SORT_UP, false);
                    break;

                case 1:
                    commandBar.setChecked(TOOL_SORT_UP, true);
                    commandBar.setChecked(TOOL_SORT_DOWN, false);
                    break;

                default:
                    commandBar.setChecked(TOOL_SORT_UP, false);
                    commandBar.setChecked(TOOL_SORT_DOWN, false);
                    break;
                }
            }
            commandBar.setRedraw(redraw);
        }

        private boolean isFunctionOwner()
        {
            // The role is read from the session on every call, not cached, so each check uses the
            // session's current role info.
            return AppUIManager.getSession().getRoleInfo().isSystemAdministrator();
        }

        /**
         * The empty body makes paste do nothing in this view, which matches the disabled Paste
         * tool.
         */
        public void editPaste()
        {
        }

        public void setViewInfo(IAppViewInfo viewInfo)
        {
            // The superclass receives the view info first. The where clause is then built only for
            // a non-null view info and replaces the view's filter.
            super.setViewInfo(viewInfo);
            if(viewInfo != null)
            {
                // The clause always pairs attribute 1080295425 with TRUE and attribute 1047 with
                // FALSE. A filtered attribute carried by the view info is ANDed in between them.
                // For example, filtered attribute X with value v gives (1080295425, TRUE) AND (X,
                // v) AND (1047, FALSE).
                AppWhere where = new AppWhere(1080295425L, Boolean.TRUE);
                if(viewInfo.getFilteredAttributeID() != null)
                    where.putValue(AppWhere.AND, new AppCriterium(viewInfo.getFilteredAttributeID().longValue(), viewInfo.getFilteredAttributeValue()));
                where.putValue(AppWhere.AND, new AppCriterium(1047L, Boolean.FALSE));
                setWhere(where);
            }
        }

        /**
         * The empty body makes delete do nothing, which matches the disabled Delete tool and
         * setAllowDelete(false).
         */
        public void removeItems(int mode)
        {
        }

        public int getHelpContextID()
        {
            return 8;
        }

        public String getText()
        {
            return AppUIManager.getLabelText(1083310084L);
        }

        public CustomFieldsTableView()
        {
        }
    }


}
