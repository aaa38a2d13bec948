/*
 * Builds an entity table over type OID 102 with name and caption columns sorted by caption. The
 * list of entity IDs for the IN filter is computed once in the constructor. An entity that gains
 * or loses custom field attributes later changes the rows only when a new view info is built. The
 * nested viewer opens UICustomFieldsDialog for the selected entity.
 */
package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.AppConditionInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppOrderInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.AppList;

/**
 * Entity table restricted by an IN condition on attribute 21. It is compared against the IDs
 * of authorizable entities that have no custom field attributes.
 */
public class UICustomFieldsViewInfo extends AppTableViewInfo
{

    public UICustomFieldsViewInfo()
    {
        super(new AppOID(102L), new AppOID(1083310084L), AppUIManager.getSession().getRoleInfo());

        AppFieldInfo nameField = new AppFieldInfo(new AppOID[] {
            new AppOID(281478647382017L)
        });
        AppFieldInfo captionField = new AppFieldInfo(new AppOID[] {
            new AppOID(236781569L), new AppOID(281478465519712L)
        });
        setFields(new AppFieldInfo[] {
            nameField, captionField
        });
        setSortKeys(new AppOrderInfo[] {
            new AppOrderInfo(captionField, 1, 0)
        });
        // Collect the authorizable entities that have no custom field attributes
        AppEntityInfo entities[] = AppObjectModel.getAllAuthorizableEntities();
        // A null array from getAllAuthorizableEntities is treated as empty. The IN condition then
        // gets an empty ID list.
        int n = entities != null ? entities.length : 0;
        AppList ids = new AppList();
        // An entity is listed when its custom field attributes are null or zero-length. For
        // example, with entity A having none and entity B having two, only A's ID is added.
        for(int j = 0; j < n; j++)
            if(entities[j].getCustomFieldAttributes() == null || entities[j].getCustomFieldAttributes().length == 0)
                ids.addItem(entities[j].getID());

        // getAllItems is given the AppOID class so its result can be cast to AppOID[].
        getFilterInfo().add(new AppConditionInfo(new AppOID[] {
            new AppOID(21L)
        }, AppConditionInfo.IN, (AppOID[])ids.getAllItems(AppOID.class)));
    }

    public int getType()
    {
        return 8;
    }

    public static class TypeInfo extends AppAbstractViewInfo.TypeInfo
    {

        public Class getViewerClass()
        {
            return ItemTableView.class;
        }

        public TypeInfo()
        {
        }
    }

    /**
     * The viewer extends AppIconsViewInfo.ItemTableView, so all behavior besides opening, help and
     * text is inherited.
     */
    protected static class ItemTableView extends AppIconsViewInfo.ItemTableView
    {

        public void openItems(int mode)
        {
            AppEntityInfo entity = AppObjectModel.getEntityInfo(getSelectedID());
            if(entity != null)
            {
                UICustomFieldsDialog dialog = new UICustomFieldsDialog(entity);
                // The dialog result is ignored here and no refresh follows, unlike the attribute
                // viewer in UICustomFieldsTableViewInfo.
                dialog.showDialog();
                dialog.dispose();
                dialog = null;
            }
        }

        public int getHelpContextID()
        {
            return 8;
        }

        public String getText()
        {
            // Uses the same label ID that the constructor passes to the superclass.
            return AppUIManager.getLabelText(1083310084L);
        }

        public ItemTableView()
        {
        }
    }

}
