/*
 * Lets the user choose which fields appear in an entity's standard search results. A field
 * customizer dialog limited to eight fields is used for the choice. onChoose builds the list of
 * selectable fields once through getAvailableFields and caches it in fisAvailable. It then shows
 * the dialog, and on OK it empties the entity set, stores the chosen fields on the parent entity's
 * info and refreshes the field display. Each candidate field is an OID path: one element for an
 * attribute of the entity itself, two elements (reference, child attribute) for an attribute
 * reached through a reference.
 */
package com.hp.ifc.ui.cpl;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppFieldsCustomizer;
import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.core.Event;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.util.List;

public class AppStandardSearchSelectionField
    extends AppQuickViewSelectionField
{
    public static final String REVISION = "$Revision: 4 $";

    protected void onChoose(Event ev)
    {
        AppEntityInfo eiEntity = AppObjectModel.getEntityInfo(oEntityID);

        // The candidate list is built only on the first choice and reused on every later one, so
        // attribute or licence changes after that are not seen by this instance.
        if (fisAvailable == null)
            fisAvailable = getAvailableFields(eiEntity);

        AppFieldsCustomizer  frmFields = new AppFieldsCustomizer(oEntityID, oFields, fisAvailable, false);

        //Limit the number of fields in the standard search results
        frmFields.setMaxFields(8);

        if (frmFields.showDialog() == DialogResult.OK)
        {
            // On OK every ID currently held in the entity set is deleted before the new selection
            // is stored and the field info updated.
            AppOID oids[] = this.oEntitySet.getIdList();

            for (int k=0; k<oids.length; k++)
                this.oEntitySet.delete(oids[k]);

            oFields = frmFields.getFields();

            // The selection is saved on the entity info looked up from the entity set's parent ID,
            // not from oEntityID.
            AppEntityInfo entity = AppObjectModel.getEntityInfo(oEntitySet.getParent().getID());
            entity.setStandardSearchSelection(oFields);

            updateFieldInfo();

        }

        // The dialog is disposed whether the user confirmed or cancelled.
        frmFields.dispose();
        frmFields = null;

 
    }                
    static private AppFieldInfo[] getAvailableFields(AppEntityInfo entity)
    {
        AppAttributeInfo list[] = entity.getAttributes();
        List ret = new List(list.length);

        for (int k=0; k<list.length; k++)
        {
            // An attribute the session role is not licensed for is skipped entirely, and so are
            // its children when it is a reference.
            if (!AppUIManager.getSession().getRoleInfo().isLicensedForThisAttribute(list[k]))
                 continue;

            long type = list[k].getSystemType();
    
            //Plain attribute types, plus references to code entities
            if((type==372965384L || type==372965383L || type==372965382L ||
                (type==AppAttributeInfo.REFERENCE && list[k].getEntityToInfo()!=null 
                    && list[k].getEntityToInfo().isCode()))
                && list[k].isShowInFieldSelector() //Filter out non-relavent attrbutes (id, etc)
                //This will prevent Description fields of code entitties from being used (no text attribute)
                && !list[k].isComputed() && list[k].getMaxLength()<= 5000)
            {                
                AppOID oid[] = {list[k].getID()};
                ret.addItem(new AppFieldInfo(oid));
            }
            else if (type == AppAttributeInfo.REFERENCE)
            {
                AppOID base = list[k].getID();


                if (!list[k].isDependent())
                {
                    AppOID oid[] = {list[k].getID()};
                    ret.addItem(new AppFieldInfo(oid));
                }

                // A reference with no target entity info contributes no children.
                AppAttributeInfo children[] = (list[k].getEntityToInfo() == null) ? new AppAttributeInfo[0] : list[k].getEntityToInfo().getAttributes();

                for (int kk=0; kk<children.length; kk++)
                {
                    type = children[kk].getSystemType();

                    if(type==372965384L || type==372965383L ||
                        type==372965382L || type==AppAttributeInfo.REFERENCE )
                    {   
                        
                        if (children[kk].isShowInFieldSelector())
                        {
                            //This will prevent Description fields of code entitties from being used (no text attribute)
                            if (!children[kk].isComputed() && !children[kk].isDependent())
                            {
                                AppOID oid[] = {base, children[kk].getID()};
                                ret.addItem(new AppFieldInfo(oid));
                            }
                        }
                    }
                }

            }
        }
        
        // The result keeps attribute order, with each reference followed by its expanded children.
        return (AppFieldInfo[])ret.getAllItems(AppFieldInfo.class);
    }
}
