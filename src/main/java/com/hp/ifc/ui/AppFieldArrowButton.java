package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.fld.AttributeMenuItem;
import com.hp.ifc.ui.fld.FieldSelectionMenuStyleUtil;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.wf.AppEntityHome;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Color;
import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Menu;
import com.ms.wfc.ui.MenuItem;
import com.ms.wfc.ui.Point;
import com.ms.wfc.util.Utils;

import java.util.Vector;

/**
 * A arrow button for selecting attributes from. Is a custom control consisting of an Edit-Field and a 
 * arrowbutton. The arrow button opens a popup menu from which an attribute can be selected.
 */
public class AppFieldArrowButton extends Control {
    public static final String REVISION = "$Revision: 28 $";

    // property field attributes
    protected AppArrowButton bFields;
    private Edit eField;

    private AppEntityInfo oEntityInfo;
    private AppAttributeInfo oRelToParAttrInfo;
    private AppOID[] oAttribute;
    /**
     * Default depth limit, changeable through setMenuDepth.
     */
    private int maxMenuDepth = 2;
    protected final EventHandler ehFieldSelected = new EventHandler(this, "menuItemSelected");
    protected final EventHandler ehRefFieldSelected = new EventHandler(this, "menuRefItemSelected");
    protected final EventHandler ehEntRefFieldFocused = new EventHandler(this, "entRefFieldFocused");
    private boolean eFieldReadOnly = false;
    private boolean bRequired = false;
    private boolean bOnlyModifyable = false;
    private boolean bAbstractAllowed = false;
    private boolean bShow64KField = false;
    private boolean bComputedFieldsAllowed = false;
    private boolean bAggregatedFieldAllowed = true;
    private int _width = 100;
    private int _editWidth = 100;
    private int _buttonWidth = AppUIManager.DEFAULT_LABEL_SIZE.x - 5;
    private int _orientation = 0;
    private ContextMenu _contextMenu = null;
    /**
     * Shared by all instances, so that showFields can release other instances' menus. Entries
     * leave only through dispose.
     */
    private static Vector _instances = new Vector();
    private boolean noEntitySetRefs = true;

    /**
     * The orientation to use in the control.
     */
    public static final class OrientationEnum {
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;
    }

    /**
     * Constructs a AppFieldArrowButton with specified width.
     *
     * @param name  the name of the button
     * @param width the width of the control
     */
    public AppFieldArrowButton(String name, int width) {
        this(name, width, OrientationEnum.HORIZONTAL);
    }

    /**
     * Constructs a AppFieldArrowButton.
     *
     * @param name        the name of the button
     * @param width       the width of the control
     * @param orientation the orientation for the button, either VERTICAL or HORIZONTAL
     */
    public AppFieldArrowButton(String name, int width, int orientation) {
        _width = width;
        setWidth(_width);
        _orientation = orientation;
        bFields = new AppArrowButton(name, 1);
        bFields.setAnchor(5);
        // The menu is still null here. It is built lazily on the first click in showFields.
        bFields.setContextMenu(_contextMenu);
        bFields.addOnClick(new EventHandler(this, "showFields"));
        eField = new Edit();
        eField.setAnchor(5);
        eField.addOnTextChanged(new EventHandler(this, "fieldTextChanged"));

        bFields.setLocation(0, 0);
        bFields.setTabStop(true);
        bFields.setWidth(_buttonWidth);
        // Horizontal places the edit right of the button with a 10 px gap. With width 300 and
        // button width 80, the edit starts at x 90 and is 210 wide. Vertical places it below at y
        // 30 with the full width.
        if (_orientation == OrientationEnum.HORIZONTAL) {
            eField.setLocation(_buttonWidth + 10, 0);
            _editWidth = _width - _buttonWidth - 10;
        } else {
            eField.setLocation(0, 30);
            _editWidth = _width;
        }

        eField.setWidth(_editWidth);

        if (eFieldReadOnly) {
            eField.setReadOnly(true);
            eField.setBackColor(Color.CONTROL);
        }

        setNewControls(new Control[]{bFields, eField});
        _instances.addElement(this);
    }

    public void setShow64KField(boolean show) {
        bShow64KField = show;
    }

    public void setOnlyModifyable(boolean show) {
        bOnlyModifyable = show;
    }

    public void setFieldContextMenu(ContextMenu menu) {
    }

    /**
     * Registers the specified EventHandler to be notified of an Control.Click event.
     *
     * @param value EventHandler to notify
     * @event
     */
    public void addOnClick(EventHandler value) {
        bFields.addOnClick(value);
    }

    public void setAggregatedFieldsAllowed(boolean value) {
        bAggregatedFieldAllowed = value;
    }

    /**
     * The width of the button in pixels.
     */
    public void setButtonWidth(int newValue) {
        _buttonWidth = newValue;
        bFields.setWidth(_buttonWidth);

        if (_orientation == OrientationEnum.HORIZONTAL) {
            // Same width rule as the constructor; both must stay in step.
            _editWidth = _width - _buttonWidth - 10;
            eField.setLeft(_buttonWidth + 10);
        } else {
            _editWidth = _width;
        }
        eField.setWidth(_editWidth);

    }

    public void setMenuDepth(int size) {
        maxMenuDepth = size;

    }

    /**
     * Registers the specified EventHandler to be notified of a form textchanged event
     *
     * @param value EventHandler to notify
     * @event
     */
    public void addOnTextChanged(EventHandler value) {
        eField.addOnTextChanged(value);
    }

    public boolean getRequired() {
        return bRequired;
    }

    public void setRequired(boolean value) {
        bRequired = value;
    }

    private void menuItemSelected(Object sender, Event event) {
        updateFieldText((MenuItem) sender);

    }

    public void setNoEntitySetRef(boolean value) {
        noEntitySetRefs = value;
    }

    public boolean getNoEntitySetRef() {
        return noEntitySetRefs;
    }

    /**
     * Decides whether an attribute at the given menu depth may appear in the field menu, either as
     * a pickable item or as a submenu.
     */
    protected final boolean getAttributeIsInMenu(AppAttributeInfo oAttrInfo, AppEntityInfo oEntInfo, int depth) {
        boolean selectable;
        long systemType = oAttrInfo.getSystemType();
        if (bOnlyModifyable) {
            // In modifiable-only mode at the top level, the relation back to the parent is never
            // offered. Any other attribute stays only if it references the same target entity as
            // that relation, or if it qualifies for multiple update.
            if (oRelToParAttrInfo != null && depth == 0) {
                if (AppOID.equals(oAttrInfo.getID(), oRelToParAttrInfo.getID())) {
                    return false;
                } else if (!((oAttrInfo.getSystemType() == AppAttributeInfo.REFERENCE)
                        && (oAttrInfo.getEntityToInfo() != null)
                        && (AppOID.equals(oAttrInfo.getEntityToInfo().getID(), oRelToParAttrInfo.getEntityToInfo().getID())))
                        && !AppMultipleUpdateDataDialog.isAttributeForMultipleUpdate(oEntityInfo, oAttrInfo)) {
                    return false;
                }

            } else if (!AppMultipleUpdateDataDialog.isAttributeForMultipleUpdate(oEntityInfo, oAttrInfo)) {
                return false;
            }
        }


        if (noEntitySetRefs) {
            // Reference attributes are listed only while depth < maxMenuDepth, other attributes
            // up to depth == maxMenuDepth. With the default of 2, references open submenus at
            // depths 0 and 1, and plain fields appear at depths 0 to 2.
            selectable = (((systemType == AppAttributeInfo.REFERENCE) && (depth < maxMenuDepth)) || ((systemType != AppAttributeInfo.REFERENCE) && (depth <= maxMenuDepth)))
                    && oAttrInfo.getVisible()
                    && (bShow64KField || (oAttrInfo.getMaxLength() < 5000))
                    && oAttrInfo.isShowInFieldSelector()
                    && (!oAttrInfo.isComputed() || bComputedFieldsAllowed)
                    && ((oAttrInfo.getEntityToInfo() == null) || (!oAttrInfo.getEntityToInfo().isCode()) || (!oAttrInfo.getEntityToInfo().isAbstract()) || bAbstractAllowed)
                    && (!oAttrInfo.isDependent() || bAggregatedFieldAllowed)
                    && (oAttrInfo.getID().longValue() != 81692L)
                    && ((oAttrInfo.getID().longValue() != 25L) || (oEntInfo.getID().longValue() != 81687L))
                    && systemType != AppAttributeInfo.ENTITY_SET
                    && systemType != 157308L
                    && oAttrInfo.getID().longValue() != 633318790267019L
                    && (AppGeneralSettings.getValueAsBoolean(281476951375952L) || oAttrInfo.getEntityInfo() == null || !oAttrInfo.getEntityInfo().isHistoryLine());

        } else {
            // Without the entity-set-reference restriction, the exclusions for sets of records,
            // the single attribute ID and history lines do not apply.
            selectable = (((systemType == AppAttributeInfo.REFERENCE) && (depth < maxMenuDepth)) || ((systemType != AppAttributeInfo.REFERENCE) && (depth <= maxMenuDepth)))
                    && oAttrInfo.getVisible()
                    && (bShow64KField || (oAttrInfo.getMaxLength() < 5000))
                    && oAttrInfo.isShowInFieldSelector()
                    && (oAttrInfo.isComputed() ? bComputedFieldsAllowed : true)
                    && ((oAttrInfo.getEntityToInfo() == null) || (!oAttrInfo.getEntityToInfo().isCode()) || (!oAttrInfo.getEntityToInfo().isAbstract()) || bAbstractAllowed)
                    && (!oAttrInfo.isDependent() || bAggregatedFieldAllowed)
                    && (oAttrInfo.getID().longValue() != 81692L)
                    && ((oAttrInfo.getID().longValue() != 25L) || (oEntInfo.getID().longValue() != 81687L))
                    && (systemType != 157308L);
        }

        // Below the top level, a code entity that is not authorizable offers only its state
        // attribute. If it has no state attribute, it offers nothing.
        if (depth > 0 && selectable && oEntInfo.isCode() && !oEntInfo.isAuthorizable()) {
            selectable = false;

            AppEntityHome eh = AppUIManager.getEntityHome(oEntInfo.getID());

            if (eh.getStateAttribute() != null) {
                selectable = AppOID.equals(eh.getStateAttribute(), oAttrInfo.getID());
            }
        }

        return selectable;
    }

    /**
     * Checks is one or more of the fields in oEntityInfo is selectable.
     *
     */
    public boolean hasSelectableFields() {
        AppAttributeInfo[] oAttrs;
        boolean selectable = false;

        if (getEntityInfo() != null) {
            oAttrs = getEntityInfo().getAttributes();
            for (int i = 0; i < oAttrs.length; i++)
                if (getAttributeIsSelectable(oAttrs[i], getEntityInfo(), 0)) {
                    return true;
                }
        }
        return selectable;
    }

    public boolean isEditEmpty() {
        return ((eField.getText() == null) || (eField.getText().length() == 0));
    }

    /**
     * Removes the specified EventHandler from the list of notification if a Form Click event occurs
     *
     * @param value EventHandler to notify
     * @event
     */
    public void removeOnClick(EventHandler value) {
        bFields.removeOnClick(value);
    }

    /**
     * Determines if the field edit is read-only
     *
     * @param value True sets the field to read-only
     */
    public void setEditReadOnly(boolean value) {
        eFieldReadOnly = value;
        eField.setReadOnly(eFieldReadOnly);
        eField.setBackColor(eFieldReadOnly ? Color.CONTROL : Color.WINDOW);
    }

    private void createSubMenuItems(Menu oParent, AppEntityInfo oEntityInfo, int depth, boolean addRefItem) {
        AppAttributeInfo oAttrInfo;
        AttributeMenuItem item;
        AppAttributeInfo[] oAttrs;

        oAttrs = oEntityInfo.getAttributes();
        // Sorts the array returned by getAttributes in place, so menu order follows AppArrays
        // ordering.
        AppArrays.sort(oAttrs);
        // The blank entry lets the user clear the choice. It is offered only at the top level and
        // only when a value is not required.
        if ((depth == 0) && !bRequired) {
            item = new AttributeMenuItem("");  // empty selection
            item.addOnClick(ehFieldSelected);
            oParent.add(item);
        }


        MenuItem refField = null;
        // This will add a menu-item that will be able able to return no-attribute value from a macro-references-function
        if (!addRefItem) {
            refField = AttributeMenuItem.createDummyMenuItem();
            refField.setText(((MenuItem) oParent).getText());
            refField.addOnClick(ehRefFieldSelected);
            oParent.add(refField);
            oParent.add(AppUIManager.createMenuSeparator());

        }


        for (int i = 0; i < oAttrs.length; i++) {
            oAttrInfo = oAttrs[i];

            if (AppUIManager.getSession().getRoleInfo().viewAllowed(oEntityInfo, oAttrInfo)) {
                if (getAttributeIsInMenu(oAttrInfo, oEntityInfo, depth) || getAttributeHasSubMenu(oAttrInfo, oEntityInfo, depth)) {
                    // handle attributes in different relations
                    if (!AttributeMenuItem.containsAttribute(oParent, oAttrInfo.getID())) {
                        item = new AttributeMenuItem(AppUtilities.toCaptionWithoutAmpersand(oAttrInfo.toString()));
                        item.setAttribute(oAttrInfo.getID());
                        oParent.add(item);

                        // Are there sub menus?
                        if (getAttributeHasSubMenu(oAttrInfo, oEntityInfo, depth)) {
                            // Insert a dummy menu to create the + sign
                            if (bOnlyModifyable && !hasSubMenuItem(oAttrInfo.getEntityToInfo(), depth + 1, oAttrInfo.isDependent())) {
                                // have attributes, that can not be created/modified
                                oParent.remove(item);
                            } else {
                                // The dummy child makes the item a submenu. Real children are
                                // built only when the item is selected, in entRefFieldFocused.
                                item.add(AttributeMenuItem.createDummyMenuItem());
                                item.addOnSelect(ehEntRefFieldFocused);
                            }
                        } else {
                            item.addOnClick(ehFieldSelected);
                        }
                    }
                }
            }
        }
    }

    private final void createAttributeMenu() {

        Cursor saveCursor = AppCursor.getCurrent();
        if (_contextMenu != null) {
            _contextMenu.dispose();
        }
        _contextMenu = new ContextMenu();
        try {
            // Errors while building are shown in an error box instead of being thrown. The menu
            // built so far is still attached below, and the saved cursor is always restored.
            Cursor.WAIT.setCurrent();
            createSubMenuItems(_contextMenu, oEntityInfo, 0, true);
            FieldSelectionMenuStyleUtil.applyLayoutStyle(_contextMenu);

        } catch (Throwable t) {
            AppUIManager.showErrorBox(t);
        } finally {
            saveCursor.setCurrent();
        }
        bFields.setContextMenu(_contextMenu);
    }

    /**
     * Check if this field should be represented with a submenu
     *
     * @param oAttrInfo The attribute to check.
     * @param oEntInfo  The Entity of this attribute.
     * @param depth     The recursive depth
     * @return True if it has a submenu
     */
    protected final boolean getAttributeHasSubMenu(AppAttributeInfo oAttrInfo, AppEntityInfo oEntInfo, int depth) {
        boolean bSubMenu = false;

        // Only references with a known target entity get a submenu, and the attribute must itself
        // pass the menu filter. A target with ID 102 never opens one.
        bSubMenu = (oAttrInfo.getSystemType() == AppAttributeInfo.REFERENCE)
                && (oAttrInfo.getEntityToInfo() != null)
                && getAttributeIsInMenu(oAttrInfo, oEntInfo, depth)
                && (oAttrInfo.getEntityToInfo().getID().longValue() != 102L);

        // Code entity to entity with state value
        if (bSubMenu && oAttrInfo.getEntityToInfo().isCode()) {
            bSubMenu = false;

            AppOID stateAttr;
            AppEntityHome eh = AppUIManager.getEntityHome(oAttrInfo.getEntityToInfo().getID());

            if ((stateAttr = eh.getStateAttribute()) != null) {
                AppEntityInfo oEntityTo = oAttrInfo.getEntityToInfo();
                AppOID[] attrs = oEntityTo.getAttributeIds();
                for (int i = 0; i < attrs.length; i++) {
                    if (AppOID.equals(attrs[i], stateAttr)) {
                        if (getAttributeIsInMenu(AppObjectModel.getAttributeInfo(stateAttr), oEntityTo, depth + 1)) {
                            bSubMenu = true;
                        }
                        // Only the first attribute ID equal to the state attribute decides; the
                        // search stops there.
                        return bSubMenu;
                    }
                }
            }
        }
        return bSubMenu;
    }

    private void ContextMenuDispose() {
        if (_contextMenu != null) {
            _contextMenu.dispose();
            _contextMenu = null;
            bFields.setContextMenu(_contextMenu);
        }
    }

    /**
     * The attribute selected. Returns the references to the attribute.
     *
     * @return the selected attribute.
     */
    public AppOID[] getAttribute() {
        return oAttribute;
    }

    private void fieldTextChanged(Object sender, Event e) {
        String sFieldText = eField.getText().trim();
        boolean bMatch = false;

        AppOID[][] matchAttribs = oEntityInfo.getAttribsSetFromAttributeName(sFieldText);
        if (matchAttribs != null) {
            for (int i = 0; i < matchAttribs.length; i++) {
                AppOID[] attribs = matchAttribs[i];
                // The last OID of a path is the attribute and the path length minus one is its
                // depth. For "A;B;C", C is checked at depth 2. The first selectable path wins, and
                // no match leaves oAttribute null. An entity must be set before the text changes.
                if (attribs != null && attribs.length > 0 && getAttributeIsSelectable(AppObjectModel.getAttributeInfo(attribs[attribs.length - 1]), oEntityInfo, attribs.length - 1, true)) {
                    oAttribute = matchAttribs[i];
                    bMatch = true;
                    break;
                }
            }
        }
        if (!bMatch) {
            oAttribute = null;
        }
    }

    /**
     * The attribute to selected.
     *
     * @param newValue the selected attribute.
     */
    public void setAttribute(AppOID[] newValue) {
        oAttribute = newValue;
        StringBuffer modelPath = new StringBuffer();

        if (newValue != null) {
            for (int i = 0; i < newValue.length; i++) {
                if (i > 0) {
                    modelPath.append(";");
                }
                // Path captions are joined with ";". Two OIDs give "A;B", and null gives an empty
                // text.
                modelPath.append(AppObjectModel.getAttributeInfo(newValue[i]).getText());
            }
        }
        eField.setText(modelPath.toString());
    }

    private void entRefFieldFocused(Object sender, Event e) {
        if (!(sender instanceof AttributeMenuItem)) {
            return;
        }

        AttributeMenuItem sourceControl = (AttributeMenuItem) sender;
        // More than 2 children is taken as already populated. An unpopulated item holds only the
        // dummy child.
        if (sourceControl.getMenuItemCount() > 2) {
            return;
        }

        AppAttributeInfo oAttrInfo;

        oAttrInfo = AppObjectModel.getAttributeInfo(sourceControl.getAttribute());
        AppEntityInfo oEntInfo = oAttrInfo.getEntityToInfo();
        AttributeMenuItem.removeDummyMenuItem(sourceControl);
        // The submenu is one level deeper than the selected item. Its dependency flag decides
        // whether the reference-to-this-level entry is added.
        createSubMenuItems(sourceControl, oAttrInfo.getEntityToInfo(), sourceControl.getLevel() + 1, oAttrInfo.isDependent());
        FieldSelectionMenuStyleUtil.applyLayoutStyle(sourceControl);
        sourceControl.removeOnSelect(ehEntRefFieldFocused);
    }


    /**
     * Removes the specified EventHandler from the list of notification if a Form text changed event occurs
     *
     * @param value EventHandler to notify
     * @event
     */
    public void removeOnTextChanged(EventHandler value) {
        eField.removeOnTextChanged(value);
    }

    /**
     * Constructs a AppFieldArrowButton with default width 100.
     *
     * @param name the name of the button.
     */
    public AppFieldArrowButton(String name) {
        this(name, 100);
    }

    public void setAbstractAllowed(boolean value) {
        bAbstractAllowed = value;
    }


    /**
     * The entity from which fields can be selected from.
     *
     * @return the entity from which fields can be selected from
     */
    public AppEntityInfo getEntityInfo() {
        return oEntityInfo;
    }

    /**
     * The entity from which fields can be selected from.
     *
     * @param newValue the entity from which fields can be selected from.
     */
    public void setEntityInfo(AppEntityInfo newValue) {
        // A new entity invalidates the cached menu, so the next click rebuilds it.
        if (!Utils.equals(oEntityInfo, newValue)) {
            oEntityInfo = newValue;
            ContextMenuDispose();
        }
    }

    public final boolean getAttributeIsSelectable(AppAttributeInfo oAttrInfo, AppEntityInfo oEntInfo, int depth) {
        return getAttributeIsSelectable(oAttrInfo, oEntInfo, depth, false);
    }

    private final boolean getAttributeIsSelectable(AppAttributeInfo oAttrInfo, AppEntityInfo oEntInfo, int depth, boolean createMenu) {
        // Only the text-matching path passes true, so a menu is built first if none exists.
        if (createMenu && _contextMenu == null) {
            createAttributeMenu();
        }

        // A dependent attribute that opens a submenu can only be expanded, not picked itself. A
        // non-dependent reference can be both.
        return getAttributeIsInMenu(oAttrInfo, oEntInfo, depth) && (!getAttributeHasSubMenu(oAttrInfo, oEntInfo, depth) || !oAttrInfo.isDependent());
    }

    private void showFields(Object sender, Event e) {
        Cursor saveCursor = AppCursor.getCurrent();
        try {
            Cursor.WAIT.setCurrent();
            AppArrowButton button = (AppArrowButton) sender;

            if (_contextMenu == null) {
                // Only one instance keeps a built menu at a time. All others drop theirs before
                // this one builds.
                for (int i = 0; i < _instances.size(); i++) {
                    AppFieldArrowButton instance = (AppFieldArrowButton) _instances.elementAt(i);
                    if (instance != this) {
                        instance.ContextMenuDispose();
                    }
                }
                createAttributeMenu();
            }

            // If building left no menu, the click is passed on as a normal control click.
            if (_contextMenu != null) {
                _contextMenu.show(button, new Point(0, button.getHeight()));
            } else {
                super.onClick(e);
            }
        } finally {
            saveCursor.setCurrent();
        }
    }

    public void setComputedFieldsAllowed(boolean value) {
        bComputedFieldsAllowed = value;
    }

    /**
     * Non-dependent targets always count as having items. Dependent ones need at least one visible
     * entry the role may view.
     */
    private boolean hasSubMenuItem(AppEntityInfo oEntityInfo, int depth, boolean isDependent) {
        AppAttributeInfo oAttrInfo;
        AppAttributeInfo[] oAttrs;

        if (!isDependent) {
            return true;
        }
        oAttrs = oEntityInfo.getAttributes();
        for (int i = 0; i < oAttrs.length; i++) {
            oAttrInfo = oAttrs[i];

            if (AppUIManager.getSession().getRoleInfo().viewAllowed(oEntityInfo, oAttrInfo) &&
                    (getAttributeIsInMenu(oAttrInfo, oEntityInfo, depth) || getAttributeHasSubMenu(oAttrInfo, oEntityInfo, depth))) {
                return true;
            }
        }
        return false;
    }

    public void setRelationToParentAttributeInfo(AppAttributeInfo newValue) {
        // A new parent relation changes the top-level filter, so the cached menu is discarded.
        if (!Utils.equals(oRelToParAttrInfo, newValue)) {
            oRelToParAttrInfo = newValue;
            ContextMenuDispose();
        }
    }

    private void updateFieldText(MenuItem menuItem) {
        updateFieldText(menuItem, menuItem.getText());
    }

    private void updateFieldText(MenuItem menuItem, String modelPath) {
        StringBuffer sb = new StringBuffer(modelPath);
        Menu parent = menuItem.getMenu();
        // Each enclosing menu item's caption is prefixed with ";" until the root ContextMenu is
        // reached. Picking C under A > B gives "A;B;C".
        while (!(parent instanceof ContextMenu)) {
            sb.insert(0, ";");
            sb.insert(0, ((MenuItem) parent).getText());
            parent = ((MenuItem) parent).getMenu();
        }
        eField.setText(sb.toString());
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Removes this control from the instance list and disposes the context menu and the arrow button.
     */
    public void dispose() {
        // Removing this instance first means later clicks on other instances no longer reach it.
        _instances.removeElement(this);
        ContextMenuDispose();
        bFields.dispose();
        super.dispose();
    }

    private void menuRefItemSelected(Object sender, Event event) {
        //
        // MenuItem clicked when you want to referere to a specific attribute at a specific level.
        //

        MenuItem item = (MenuItem) sender;

        // With an empty leaf, picking the reference item under A > B gives "A;B;", with a trailing
        // separator.
        updateFieldText(item, "");
    }

    /**
     * Enables or disables the AppArrowButton control
     *
     * @param value true if value is to be enabled
     */
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        bFields.setEnabled(value);
        eField.setEnabled(value);
    }

    public String getEditText() {
        return eField.getText();
    }

    public void setEditText(String text) {
        eField.setText(text);
    }


}
