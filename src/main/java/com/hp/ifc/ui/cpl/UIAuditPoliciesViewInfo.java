/*
 * Defines a table view that lists the authorizable entities without a history line attribute and,
 * when one is opened, shows a dialog for editing that entity's audit policy. The dialog loads a
 * copy of all audit policies and fills an entity combo box. Each combo selection rebuilds a
 * checklist of the entity's auditable attributes, including those reached through aggregations,
 * with check states read from that entity's policy. The checkbox and radio-button handlers write
 * straight into that policy object and mark its combo item as changed, and apply() sends only the
 * changed policies back. Two static fields hold the checked attribute names and the audit flag as
 * first seen, so apply() can log what changed and then move that baseline forward.
 */
package com.hp.ifc.ui.cpl;

import com.hp.idk.rep.AuditPolicies;
import com.hp.idk.rep.AuditPolicy;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppAbstractViewInfo;
import com.hp.ifc.rep.views.AppConditionInfo;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppOrderInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppPropertySheet;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppPropertyPage;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.IAppComparable;
import com.hp.ifc.wf.AppAudit;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.CheckedListBox;
import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.ItemCheckEvent;
import com.ms.wfc.ui.ItemCheckEventHandler;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.RadioButton;
import com.ms.wfc.util.List;

import java.text.Collator;
import java.util.Vector;

/**
 * View definition for the audit policies view.
 */
public class UIAuditPoliciesViewInfo extends AppTableViewInfo
{
    /**
     * Attribute IDs that fillCheckedListBox leaves out of the checklist, together with one other
     * fixed attribute ID.
     */
    final static long iAssignorPerson = 2747334662L;
    final static long iAssignorWorkgroup = 2747334667L;

    /**
     * Comma-separated names of the checked attributes, captured on the dialog's first activation
     * and replaced after each apply(). It is static, so every dialog instance shares it, and each
     * new dialog resets it when first activated.
     */
    static String auditPolicyInitString = null;
    /**
     * Overall audit flag of the current policy, captured at the same points as
     * auditPolicyInitString so apply() can tell whether the Audit/Do not audit choice changed.
     */
    static boolean audit = false;
    private Vector items = null;
    public static final String REVISION = "$Revision: 9 $";

    @Override
    public int getType()
    {
        return 8;
    }

    /**
     * Builds two columns, sorts on the second one, and adds a filter so only entities collected
     * below are shown.
     */
    public UIAuditPoliciesViewInfo()
    {
        super
        (
            /*ID*/   new AppOID(102L), /*DefTypeID*/ new AppOID(3983933465L),
            /*role*/ AppUIManager.getSession().getRoleInfo()
        );

        //  Fields for columns
        AppFieldInfo field1 = new AppFieldInfo(new AppOID[]{new AppOID(281478647382017L)});
        AppFieldInfo field2 = new AppFieldInfo(new AppOID[]{new AppOID(236781569L), new AppOID(281478465519712L)});
        setFields(new AppFieldInfo[]{field1, field2});
        //  Sort keys
        setSortKeys(new AppOrderInfo[] {
            new AppOrderInfo(field2, 1, 0)});

        //  Only entities without a history line attribute are listed.
        AppEntityInfo [] entityInfoColl = AppObjectModel.getAllAuthorizableEntities();
        
        // A null result from getAllAuthorizableEntities is treated as empty, which leaves the IN
        // filter with an empty list.
        int n = (entityInfoColl == null) ? 0 : entityInfoColl.length;
        AppList list = new AppList();
        for (int i = 0; i < n; i++)
        {
            if (entityInfoColl[i].getHistoryLineAttributeID() == null)
            {
                list.addItem(entityInfoColl[i].getID());
            }
        }
        //  Filter is set to: entity ID against the list of acceptable entities.
        getFilterInfo().add(new AppConditionInfo(new AppOID[]{new AppOID(21L)}, AppConditionInfo.IN,
            (AppOID[])list.getAllItems(AppOID.class)));
    }


    /**
     * Ties this view type to ItemTableView as its viewer class.
     */
    public static class TypeInfo extends AppAbstractViewInfo.TypeInfo
    {
        @Override
        public java.lang.Class getViewerClass()
        {
            return ItemTableView.class;
        }
    } //TypeInfo definition


    /** A view of entity types
     */
    protected static class ItemTableView extends AppIconsViewInfo.ItemTableView
    {
        public ItemTableView()
        {
        }

        /**
         * Uses the same help context ID that AuditPoliciesDialog sets for itself, so help opened
         * from the list and from the dialog leads to the same place.
         */
        @Override
        public int getHelpContextID()
        {
            return 16;
        }

        /** Opens the audit policy dialog for the selected entity.
         */
        @Override
        public void openItems(int indexItem)
        {
            // indexItem is not used; the entity comes from the current selection, and nothing
            // happens if that ID does not resolve to an entity.
            AppEntityInfo entityInfo = AppObjectModel.getEntityInfo(super.getSelectedID());
            if (entityInfo == null) return;
            
            // The constructor throws for users who are not system administrators, so a
            // non-administrator never reaches the dialog.
            AuditPoliciesDialog  auditPoliciesDialog = new AuditPoliciesDialog();
            // This must follow construction: the constructor has already selected the first combo
            // entry, and this call replaces it with the opened entity and locks the combo.
            auditPoliciesDialog.setEntityInfo(entityInfo);
            auditPoliciesDialog.showDialog();
            auditPoliciesDialog.dispose();
            auditPoliciesDialog = null;
            
        }
        
        @Override
        public String getText()
        {
            // Uses the same label ID that the constructor passes as the definition type ID.
            return AppUIManager.getLabelText(3983933465L);
        }
        //  Dialog to permit specifying the audited items.
        protected static class AuditPoliciesDialog extends AppPropertySheet
        {
            /**
             * Entity selector whose entries are ListItem objects. Changing its selection drives
             * currentDef, currentPolicy and the checklist contents.
             */
            final AppComboBoxField fItems = new AppComboBoxField();

            /**
             * Checklist of auditable attributes for currentDef. Each entry is a CheckBoxItem whose
             * hashkey identifies the attribute within the policy.
             */
            final CheckedListBox clBox = new CheckedListBox();
            final GroupBox groupBox = new GroupBox();

            final RadioButton rbDoNotAudit = new RadioButton();
            final RadioButton rbAudit = new RadioButton();

            /**
             * Working copy of all audit policies, loaded in init(). getAuditPolicy appends a new
             * entry whenever an entity has none, so each entity has at most one policy object
             * here.
             */
            private List /*AuditPolicy*/ policies;
            /**
             * Entity currently selected in fItems, set only by itemsSelectedIndexChanged.
             */
            AppEntityInfo currentDef;
            /**
             * Policy object for currentDef, taken from policies. The handlers edit it in place,
             * and apply() later finds the same object through getAuditPolicy.
             */
            AuditPolicy currentPolicy;
            /**
             * True while itemsSelectedIndexChanged repopulates the controls, so audit_changed does
             * not mistake programmatic radio-button changes for user edits.
             */
            private boolean inItemsSelectedIndexChanged = false;
            /** The initial policies are taken on the first activation only, not when the user comes back to the dialog. */
            private boolean activated = false;

            /**
             * Controls are configured first, and init() runs last. init() selects the first combo
             * entry, which relies on the selection handler registered below and sets currentPolicy
             * before any handler or onActivate needs it.
             */
            public AuditPoliciesDialog()
            {
                //  Only system administrators may edit audit policies.
                if (!AppUIManager.getSession().getRoleInfo().isSystemAdministrator())
                {
                    // Refuses to build the dialog at all for non-administrators by throwing the
                    // created message.
                    throw AppMsg.create(3L, new AppOID(1053032449L));
                }

                //  Dialog caption.
                setText(AppUIManager.getLabelText(1052639239L));

                //  Select Entity (combo).
                fItems.setText(AppUIManager.getLabelText(1000030L));
                fItems.setLocation(10, 15);
                fItems.setAnchor(13);
                fItems.setImageList(AppUIManager.getImageList(2));
                fItems.setShowImages(true);
                fItems.getComboBox().addOnSelectedIndexChanged(new EventHandler(this,"itemsSelectedIndexChanged"));
                setWhatsThisHelpID(fItems, 281478274547713L);

                //  Field setting (radio button).
                rbDoNotAudit.setLocation(new Point(20, 48));
                rbDoNotAudit.setSize(new Point(128, 16));
                rbDoNotAudit.setText(AppUIManager.getLabelText(2432237853L));
                setWhatsThisHelpID(rbDoNotAudit, 281478274547714L);
                //  Field setting (radio button).
                rbAudit.setLocation(new Point(20, 66));
                rbAudit.setSize(new Point(128, 16));
                rbAudit.setText(AppUIManager.getLabelText(2432237770L));
                // Checked before its handler is registered, so no audit_changed call happens while
                // currentPolicy is still null.
                rbAudit.setChecked(true);
                rbAudit.addOnCheckedChanged(new EventHandler(this, "audit_changed"));
                setWhatsThisHelpID(rbAudit, 281478274547714L);

                //  Grouping.
                groupBox.setLocation(new Point(10, 66));
                // The group box is sized before the checklist, because the checklist's size is
                // derived from the group box's client area below.
                groupBox.setSize(IAppPropertyPage.PAGESIZE.x-25, IAppPropertyPage.PAGESIZE.y-110);
                groupBox.setTabStop(false);
                groupBox.setText("");
                groupBox.sendToBack();
                setWhatsThisHelpID(groupBox, 281478274547714L);

                //  Field listing (checkboxes).
                clBox.setLocation(20, 90);
                Point sz = groupBox.getClientSize();
                // Leaves a 20-pixel margin inside the group box on each axis.
                clBox.setSize(sz.x-20, sz.y-20);
                clBox.setCheckOnClick(true);
                clBox.addOnItemCheck(new ItemCheckEventHandler(this, "clBox_check"));
                // Sorting makes the checklist order independent of insertion order. The name
                // strings built in onActivate and apply() therefore come out in the same order and
                // can be compared as plain strings.
                clBox.setSorted(true);
                setWhatsThisHelpID(clBox, 281478274547714L);

                //  Single page
                Control tabPage = add(new GeneralPage());
                //  Finetune
                fItems.setWidth(tabPage.getWidth()-20);
                unTrackControls(new Control[] {fItems});
                setHelpContextID(16);
                // Must stay last: it fills and selects in the combo, and that requires every
                // control and handler above to exist.
                init();
            }
            /**
             * Locks the combo to one entity. Setting its value changes the selection, which
             * rebuilds the checklist for that entity.
             */
            public void setEntityInfo(AppEntityInfo entInfo)
            {
                fItems.setEnabled(false);
                fItems.setValue(entInfo);
            }
            /**
             * Linear search by entity ID. When no policy exists, it creates a non-auditing one and
             * appends it to policies, so a second call for the same entity returns the same
             * object, including any edits made to it.
             */
            AuditPolicy getAuditPolicy(AppOID entityID)
            {
                AuditPolicy policy = null;
                for (int i=0, n=policies.getSize(); i<n; i++) {
                    AuditPolicy p = (AuditPolicy)policies.getItem(i);
                    if (p.getEntityID().equals(entityID)) {
                        policy = p;
                        break;
                    }
                }
                if (policy == null) {
                    policy = new AuditPolicy(entityID, false, null);
                    policies.addItem(policy);
                }
                return policy;
            }
            /**
             * Records the baseline only once, after the controls have been filled for the selected
             * entity. Later activations return early so that coming back to the dialog does not
             * overwrite the state to compare against.
             */
            @Override
            protected void onActivate(Event e)
            {
                super.onActivate(e);
                if (activated) return;
                activated = true;
                // Get initial audit policies
                // If they change something, we'll compare these to the current state
                // and then log the diff
                auditPolicyInitString = "";                
                // Builds ", name" pieces in sorted display order. Example: checked items "Status"
                // and "Aggr1, Name" give "Status, (Aggr1, Name)" once the leading separator is
                // removed below.
                for (int i=0, n=this.clBox.getItemCount(); i < n; i++)
                {
                    if(clBox.getItemChecked(i))
                    {                    
                        // Built as apply() builds its list: an aggregated name is put in parentheses.
                        String name = "" + this.clBox.getItem(i);
                        if (-1 != name.indexOf(",")) {
                            name = "(" + name + ")";
                        }
                        auditPolicyInitString  = auditPolicyInitString + ", " + AppAudit.removeAmpersand(name);
                    }
                }
                // Drops the separator added before the first name; an empty result means nothing
                // was checked.
                if(auditPolicyInitString.startsWith(", ")){
                    auditPolicyInitString = auditPolicyInitString.substring(2);
                }
             
                // Relies on currentPolicy having been set by the combo selection that init() made.
                audit = currentPolicy.audit();
            }
            /**
             * Fires when the user toggles a box. It marks the selected entity as changed so
             * apply() sends its policy, then records the attribute's state under the item's
             * hashkey; a newValue of 1 means checked.
             */
            private void clBox_check(Object sender, ItemCheckEvent e)
            {
                CheckBoxItem cbItem = (CheckBoxItem)this.clBox.getItem(e.index);

                   ListItem selection = (ListItem)((ComboBox)fItems.getDelegate()).getSelectedItem();
                   selection.changed = true;

                   currentPolicy.setAudit(cbItem.hashkey, e.newValue == 1);
            }
            /**
             * Runs when rbAudit's checked state flips either way. The checklist is usable only
             * while auditing, and the flag goes straight into currentPolicy.
             */
            private void audit_changed(Object sender, Event e)
            {
                this.clBox.setEnabled(this.rbAudit.getChecked());
                currentPolicy.setAudit(this.rbAudit.getChecked());
                ComboBox comboBox = (ComboBox) fItems.getDelegate();
                // Only user-initiated changes mark the entity as changed. During a selection
                // rebuild the flag is set, so setting the radio buttons does not count as an edit.
                if (!this.inItemsSelectedIndexChanged)
                {
                     ListItem selection = (ListItem) comboBox.getSelectedItem();
                     selection.changed = true;
                }
            }
            /**
             * Recursively fill the checked list box with attributes of the entity.
             * @param entityInfo the entity
             * @param prefix if this is from an aggregating or aggregated entity, it will start with a prefix like "Aggr1, "
             * @param hashkey hash key of the enclosing aggregation, 0 at the top level
             */
            private void fillCheckedListBox(AppEntityInfo entityInfo, String prefix, int hashkey)
            {
                // For each licensed attribute, it skips the assignor and computed attributes and
                // references between two abstract entities. It adds the rest according to
                // primitive type and recurses into aggregated entities. Each entry's key chains
                // the enclosing key with an attribute's hash, so the same attribute reached
                // through different aggregations gets a different key.
                AppAttributeInfo[] attrInfoColl = entityInfo.getAttributes();
                for (int i=0; i<attrInfoColl.length; i++) {
                    if (!AppUIManager.getSession().getRoleInfo().isLicensedForThisAttribute(attrInfoColl[i]))
                                continue; // skip unlicensed attributes
                    // This attribute is listed straight away, before the computed and
                    // abstract-reference checks.
                    if (attrInfoColl[i].getID().equals(68465L)) {
                        addItem(prefix+attrInfoColl[i].getText(), AppUtilities.hash(hashkey, attrInfoColl[i].getID().hashCode()));
                    } else if (attrInfoColl[i].getID().equals(68465L)
                        || attrInfoColl[i].getID().equals(UIAuditPoliciesViewInfo.iAssignorPerson)
                        || attrInfoColl[i].getID().equals(UIAuditPoliciesViewInfo.iAssignorWorkgroup)) { // assignor
                        // skip
                    } else if (attrInfoColl[i].isComputed()) {
                        // Computed attributes are not included in this.
                    } else if ((attrInfoColl[i].getEntityToInfo() == null) ||
                               (!attrInfoColl[i].getEntityToInfo().isAbstract()) ||
                               (!attrInfoColl[i].getEntityInfo().isAbstract())) {
                        // References between abstract entities are not included.

                        int primitiveType = attrInfoColl[i].getPrimitiveType();
                        long baseType = attrInfoColl[i].getSystemType();

                    // Entity-set attributes are listed when shown in the field
                    // selector and not being the history line attribute.
                    if (baseType == AppAttributeInfo.ENTITY_SET && attrInfoColl[i].isShowInFieldSelector()) {
                        // An entity-set attribute is listed only if it is not its entity's history
                        // line attribute.
                        if (!attrInfoColl[i].getID().equals(attrInfoColl[i].getEntityInfo().getHistoryLineAttributeID())) { // no HL
                            addItem(prefix+attrInfoColl[i].getText(), AppUtilities.hash(hashkey, attrInfoColl[i].getID().hashCode()));
                        }
                    }

                    // Beyond the entity-set check above, the attribute's primitive type decides
                    // whether it is added.
                    switch (primitiveType) {
                        case 0:
                            // Primitive type 0 is listed unless its system type is one of these
                            // three.
                            if ((baseType != 372965381L) && (baseType != 372965379L) &&
                                    (baseType != 372965382L)) {
                                addItem(prefix+attrInfoColl[i].getText(), AppUtilities.hash(hashkey, attrInfoColl[i].getID().hashCode()));
                            }
                            break;
                        case 2:
                            // Primitive type 2 is listed only when its maximum length is at most
                            // 4000; for example, 4000 is listed and 4001 is not.
                            if (attrInfoColl[i].getMaxLength() <= 4000) {
                                addItem(prefix+attrInfoColl[i].getText(), AppUtilities.hash(hashkey, attrInfoColl[i].getID().hashCode()));
                            }
                            break;
                        case 4:
                        case 5:
                            // These two system types are listed as plain entries. A REFERENCE
                            // either recurses or is listed, and any other system type is dropped.
                            if ((baseType == 372965383L) || (baseType == 372965384L)) {
                                addItem(prefix+attrInfoColl[i].getText(), AppUtilities.hash(hashkey, attrInfoColl[i].getID().hashCode()));
                            } else if (baseType == AppAttributeInfo.REFERENCE) {
                                // recursively call back to this method if it is an aggregating attribute
                                if (attrInfoColl[i].isAggregation()) {
                                    // Aggregations into this one entity are not expanded. Other
                                    // aggregations recurse with the aggregating attribute's text
                                    // as the prefix and a key chained from the target entity's
                                    // hash.
                                    if (!attrInfoColl[i].getEntityToInfo().getID().equals(555024385L)) {
                                        fillCheckedListBox(attrInfoColl[i].getEntityToInfo(), attrInfoColl[i].getText() + ", ", AppUtilities.hash(hashkey, attrInfoColl[i].getEntityToInfo().hashCode()));
                                    }
                                } else {
                                    addItem(prefix+attrInfoColl[i].getText(), AppUtilities.hash(hashkey, attrInfoColl[i].getID().hashCode()));
                                }
                            }
                            break;
                        default: {
                            // Every other primitive type is listed without further checks.
                            addItem(prefix+attrInfoColl[i].getText(), AppUtilities.hash(hashkey, attrInfoColl[i].getID().hashCode()));
                            break;
                        }
                    } // end switch
                    }
                } // end attribute for loop
            } // end fillCheckedListBox
            /**
             * The initial check state comes from currentPolicy for this key. Because the caller
             * forces the overall flag on while filling, this reads the per-attribute setting.
             */
            private void addItem(String attName, int hashkey)
            {
                this.clBox.addItem(new CheckBoxItem(attName, this.currentDef.getID(), hashkey),
                    this.currentPolicy.audit(hashkey));
            }
            private void init()
            {
                // Works on a copy, so edits stay local until apply() sends the changed policies.
                policies = new List(AuditPolicies.getCopyOfAllAuditPolicies(true));

                ComboBox comboBox = (ComboBox)fItems.getDelegate();
                // Batches the combo additions between beginUpdate and endUpdate.
                comboBox.beginUpdate();
                
                // The selectable entities are the master entities referenced by
                // the children of this entity.
                AppEntityInfo regionInfo =  AppObjectModel.getEntityInfo(new AppOID(555155499L));
                // Each child of this fixed entity contributes at most one combo entry: the master
                // entity targeted by its first qualifying attribute.
                AppEntityInfo [] entityTopInfoColl = regionInfo.getChildren(); 
                List items = new List(entityTopInfoColl.length);

                for (int i=0; i<entityTopInfoColl.length;i++)
                {
                    AppAttributeInfo [] attrInfoColl = entityTopInfoColl[i].getAttributes();
                    for (int j=0; j<attrInfoColl.length; j++) {
                        if (!AppUIManager.getSession().getRoleInfo().isLicensedForThisAttribute(attrInfoColl[j]))
                                    continue; // skip unlicensed attributes
                        // Skips attributes declared on the parent entity itself, so only each
                        // child's own references are considered.
                        if (attrInfoColl[j].getEntityInfo().equals(regionInfo))
                        {
                            continue;
                        }
                        // This attribute ID is never used to pick an entry.
                        if (attrInfoColl[j].getID().longValue() != 25L)
                            if ((attrInfoColl[j].getEntityToInfo() != null) &&
                                (attrInfoColl[j].getEntityToInfo().isMaster()))
                            {
                                ListItem item = new ListItem(attrInfoColl[j].getEntityToInfo().getText(), attrInfoColl[j].getEntityToInfo());
                                items.addItem(item);
                                // Stops at the first match, so a child with several master
                                // references still adds just one item.
                                break;
                            } 
                    }
                }
                ListItem[] itemsArr = (ListItem[])items.getAllItems(ListItem.class);

                // sort the list
                AppArrays.sort(itemsArr);
                for (int i=0; i<itemsArr.length; i++)
                    comboBox.addItem(itemsArr[i]);

                comboBox.endUpdate();
                // Selecting the first entry runs itemsSelectedIndexChanged, which sets currentDef
                // and currentPolicy and fills the checklist.
                comboBox.setSelectedIndex(0);

                // Setting the initial selection is not treated as a user edit.
                setDirty(false);                
            }
            private void itemsSelectedIndexChanged(Object sender, Event e)
            {
                // Disable tracking while doing bulk updates
                super.setTracking(false);
                // Set before the radio buttons change, because rbAudit.setChecked below calls
                // audit_changed.
                this.inItemsSelectedIndexChanged = true;
                ComboBox cbo = (ComboBox)sender;
                ListItem listItem = (ListItem)cbo.getSelectedItem();
                this.currentDef = (AppEntityInfo)listItem.getValue();

                // Creates and stores a policy if this entity has none yet, so later edits have an
                // object to write into.
                this.currentPolicy = getAuditPolicy(currentDef.getID());
                rbDoNotAudit.setChecked(!this.currentPolicy.audit());
                rbAudit.setChecked(this.currentPolicy.audit());
                this.clBox.beginUpdate();
                clBox.setEnabled(this.rbAudit.getChecked());
                this.clBox.removeAll();

                // Fetch all attributes not just the ones set for this entity.
                boolean restoreAudit = currentPolicy.audit();
                currentPolicy.setAudit(true);
                fillCheckedListBox(currentDef, "", 0);

                this.clBox.endUpdate();
                currentPolicy.setAudit(restoreAudit);
                this.inItemsSelectedIndexChanged = false;
                // Tracking and the flag are restored only after the list is rebuilt, so the bulk
                // changes above are not counted as edits.
                super.setTracking(true);
            }
            /**
             * Checklist entry. Its text is shown and logged, and its hashkey is the key that
             * clBox_check writes into the policy.
             */
            class CheckBoxItem
            {
                String text;
                AppOID entOID;
                int hashkey;
                @Override
                public String toString()
                {
                    return this.text;
                }
                CheckBoxItem(String text, AppOID entOID, int hashkey)
                {
                    this.text = text;
                    this.entOID = entOID;
                    this.hashkey = hashkey;
                }
            }
            //  Item for the combo box
            class ListItem extends AppComboBoxField.ListItem implements IAppComparable
            {
                boolean changed;
                ListItem(String rText, AppEntityInfo info)
                {
                    // The icon is looked up by the entity's name, while the display text is passed
                    // in separately.
                    super(rText, info, AppUIManager.getCustomIconIndex(info.getName()));
                    this.changed = false;
                }
                /**
                 * Orders entries by their display text using the default locale's Collator. Any
                 * non-ListItem compares as equal and returns 0.
                 */
                @Override
                public int compareTo(Object obj)
                {
                    int result = 0;
                    if(obj instanceof ListItem) {
                        String first = this.toString();
                        String second = ((ListItem)obj).toString();
                        // use a java method to be able to compare umlauts and the like
                        result = Collator.getInstance().compare(first, second);
                    }
                    return result;
                }
            }
            //  General page.
            class GeneralPage implements IAppPropertyPage
            {
                @Override
                public String getText()
                {
                    return AppUIManager.getLabelText(244514824L);
                }
                @Override
                public Control[] getControls()
                {
                    // All five dialog controls live on this single page.
                    return new Control[] {fItems, rbDoNotAudit, rbAudit, clBox, groupBox};
                }
                @Override
                public boolean apply()
                {
                    //
                    // Selected is not in updated list, so collect all audit policies
                    // that were changed.
                    //
                    List pList = new List();
                    // Looks at every combo entry, not just the selected one, so edits to any
                    // entity are sent.
                    Object[] array = ((ComboBox)fItems.getDelegate()).getItems();
                    for (int i=0; i<array.length; i++)
                    {
                        ListItem lItem = (ListItem)array[i];

                        if (lItem.changed)
                        {
                            AppOID eID = ((AppEntityInfo)lItem.getValue()).getID();
                            // Returns the same policy object the handlers edited, because
                            // getAuditPolicy finds it in policies.
                            AuditPolicy policy = getAuditPolicy(eID);

                            pList.addItem(policy);
                            // Cleared so that a later apply() does not send this policy again
                            // unless it is edited again.
                            lItem.changed = false;
                        }
                    }

                    //
                    // Update all policies without a check.
                    //
                        AuditPolicy[] auditPolicies = (AuditPolicy[])pList.getAllItems(AuditPolicy.class);
                        // The policies are sent before any log entry is written, and the log
                        // entries are built only from the dialog's current state.
                        AuditPolicies.updateAuditPolicies(AppUIManager.getSession(), auditPolicies);
                        // Now collect the new policies for logging as well
                        String newAuditPolicyString = "";
                        String policyAttributeName = "";
                        // Rebuilds the name string exactly as onActivate did, so the two strings
                        // can be compared directly.
                        for (int i=0, n=clBox.getItemCount(); i < n; i++)
                        {
                            if(clBox.getItemChecked(i))
                            {
                                policyAttributeName = "" + clBox.getItem(i);
                                if (-1 != policyAttributeName.indexOf(",")) {
                                    policyAttributeName = "(" + policyAttributeName + ")";
                                }
                                policyAttributeName = AppAudit.removeAmpersand(policyAttributeName);
                                newAuditPolicyString  = newAuditPolicyString + ", " + AppAudit.removeAmpersand(policyAttributeName);
                            }
                        }
                        if(newAuditPolicyString.startsWith(", ")){
                            newAuditPolicyString = newAuditPolicyString.substring(2);
                        }

                        // Flags to determine whether logging is required
                        boolean auditAttrs = false;

                        // Custom audit message formulation
                        String auditMessage = "Field '"+AppAudit.removeAmpersand(AppUIManager.getLabelText(2432237770L)) + "'"+ " of " + currentDef.getText() + " " + AppUIManager.getCaptionText(3983933465L, false);

                        // Empty before and non-empty now means "set to". Non-empty before and
                        // empty now means "cleared from". Both non-empty but different means
                        // "changed from ... to". When both strings are equal or both are empty,
                        // nothing is logged.
                        if ((UIAuditPoliciesViewInfo.auditPolicyInitString == null
                            || UIAuditPoliciesViewInfo.auditPolicyInitString.length() == 0)
                            && (newAuditPolicyString != null && newAuditPolicyString.length() > 0)) // was: nothing, set to something
                        {
                            auditMessage += " set to '"+newAuditPolicyString+"'.";
                            auditAttrs = true;
                        } else if (UIAuditPoliciesViewInfo.auditPolicyInitString != null
                            && UIAuditPoliciesViewInfo.auditPolicyInitString.length()>0
                            && (newAuditPolicyString == null
                                || newAuditPolicyString.length() == 0)) // was: something, set to nothing
                        {
                            auditMessage += " cleared from '"+UIAuditPoliciesViewInfo.auditPolicyInitString+"'.";
                            auditAttrs = true;
                        } else if (UIAuditPoliciesViewInfo.auditPolicyInitString != null
                            && UIAuditPoliciesViewInfo.auditPolicyInitString.length()>0
                                   && (newAuditPolicyString != null && newAuditPolicyString.length() > 0)
                                   && (!newAuditPolicyString.equals(UIAuditPoliciesViewInfo.auditPolicyInitString))) // was: something else, set to something
                        {
                            // Example: a baseline of "Status" and a current value of "Status,
                            // Priority" produce "changed from 'Status' to 'Status, Priority'".
                            auditMessage += " changed from '"+UIAuditPoliciesViewInfo.auditPolicyInitString+"' to '"+newAuditPolicyString+"'.";
                            auditAttrs = true;
                        }

                        if (auditAttrs)
                        {
                            // Logged against the currently selected entity, with this message as
                            // the description.
                            AppAudit.audit(AppUIManager.getSession(),
                                                new AppOID(1053032449L),
                            /*entityAuditedID*/ currentDef.getID(),
                            /*action*/          633318752190542L,
                            /*message*/         auditMessage);
                        }

                        // Also collect field "Audit" (Yes/No) -- only log it when changed
                        if (UIAuditPoliciesViewInfo.audit != currentPolicy.audit())
                        {
                            // The message uses the "Do not audit" label, so both values are
                            // negated. Going from auditing to not auditing logs "changed from
                            // 'false' to 'true'".
                            auditMessage =
                                "Field '"+AppAudit.removeAmpersand(AppUIManager.getLabelText(2432237853L))+"' of "
                                + currentDef.getText() + " " + AppUIManager.getCaptionText(3983933465L, false)
                                +" changed from '"+(!UIAuditPoliciesViewInfo.audit)+"' to '"+(!currentPolicy.audit())+"'."
                                ;

                            AppAudit.audit(AppUIManager.getSession(),
                                                new AppOID(1053032449L),
                            /*entityAuditedID*/ currentDef.getID(),
                            /*action*/          633318752190542L,
                            /*message*/         auditMessage);
                        }

                    // Remember the current state for the next comparison.
                    auditPolicyInitString = newAuditPolicyString;
                    // Moving the baseline forward means the next apply() in this dialog logs only
                    // changes made after this one.
                    audit = currentPolicy.audit();

                    return true;
                }
                public void init()
                {
                }
            }
        }
    }
}
