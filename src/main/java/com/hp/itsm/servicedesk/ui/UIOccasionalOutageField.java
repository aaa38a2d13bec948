/*
 * Shows a referenced entity as a panel of two nested data fields and a suggestion button, all
 * bound to that entity through one AppDataBinder. updateControl builds the panel whenever the
 * entity info changes, and onFormat rebinds the binder to the current value, moving the entity
 * listener to it and starting an edit. entityEvent repeats that rebinding after a transfer or
 * cancel. The button and focusToDelegate both open a data window on the value. getTabFields
 * flattens the nested controls into one tab order, and dispose detaches the listener and tears the
 * binder down.
 */
package com.hp.itsm.servicedesk.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.forms.AppPageAttributeInfo;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.sys.IAppTimeZoneListener;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppArrowButton;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppDataBinder;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataField;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.ui.fld.AppAbstractDataField;
import com.hp.ifc.ui.fld.AppAbstractEntityRefField;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityEvent;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.util.List;
import com.ms.wfc.util.Utils;

/**
 * user interface field
 */
public class UIOccasionalOutageField extends AppAbstractEntityRefField implements IAppTimeZoneListener
{
    /**
     * Binds the nested fields to the shown entity; dispose sets it to null, so onFormat checks it
     * before use.
     */
    private AppDataBinder binder = new AppDataBinder();
    /**
     * Stays null until updateControl runs with entity info, and getTrickyDelegate and getFields
     * both change behaviour on that.
     */
    private Control panel;
    private AppButton bSuggestion;

    public static final String REVISION = "$Revision: 11 $";

	public Control[] getTabFields() {
		// If the flattened list is null or empty, the superclass tab order is used instead.
		List lstFields = getFields( this );

		if ( lstFields != null && lstFields.getSize() != 0 ) {
			Control[] arrFields = new Control[lstFields.getSize()];

			for ( int i = 0; i < lstFields.getSize(); i++ ) {
				arrFields[i] = (Control)lstFields.getItem(i);
			}
	
			return arrFields;
		}
		else
			return super.getTabFields();
	}

	protected void onValidate(CancelEvent e) throws Exception
	{
	}

    protected void onFormat(Event e)
    {
        IAppEntity entity = (IAppEntity)getValue();
        if(binder != null){
            // The listener is taken off the previously bound entity first, so the field stops
            // reacting to an entity it no longer shows.
            IAppEntity boundEntity = binder.getEntity();
            if(boundEntity != null)
                boundEntity.removeEntityListener(this);
            binder.setEntity(entity, getReadonly());
            binder.setFieldsReadonly(getReadonly());
        }
        // A null value leaves the binder empty and registers no listener.
        if(entity != null){
            entity.addEntityListener(this);
            entity.beginEdit();
        }
    }

    public void timeZoneChanged()
    {
        // Marks the field changed so that validate re-checks the value under the new time zone.
        setChanged(true);
        validate();
    }

    public void focusToDelegate()
    {
        if(getDelegate() != null)
        {
            super.focusToDelegate();
            // Focusing the field also opens the entity window, but only once a delegate exists.
            onButtonClick(Event.EMPTY);
        }
    }

    public Control getTrickyDelegate()
    {
        if(panel != null)
            return getDelegate();
        else
            return null;
    }

    public void setEntityInfo(AppEntityInfo entity)
    {
        // Rebuilding is skipped when the entity info is unchanged, so the panel and button are not
        // recreated for nothing.
        if(!Utils.equals(this.getEntityInfo(), entity))
        {
            super.setEntityInfo(entity);
            updateControl();
        }
    }

    /**
     * Reached through the EventHandler created in updateControl, which names this method by the
     * string "buttonClick", so the two names must match.
     */
    private void buttonClick(Object sender, Event e)
    {
        onButtonClick(e);
    }

	private List getFields(Control ctl) {
		List lstFields = null;

		Control[] arr = ctl.getTabList();

		if ( arr.length > 0 ) {
			lstFields = new List(arr.length);

			for ( int i = 0; i < arr.length; i++ ) {
				// Containers are searched recursively, buttons and data fields are taken directly
				if ( arr[i] != null ) {
					// A control is taken as a tab stop if it is an AppButton, an AppArrowButton, a
					// data field other than a UIOccasionalOutageField, or an Edit while panel is
					// still null; every other control is searched for nested stops.
					if (!( arr[i] instanceof AppButton ) &&
					    (!( arr[i] instanceof IAppDataField ) ||
					     (  arr[i] instanceof UIOccasionalOutageField ) ) &&
					    !( arr[i] instanceof AppArrowButton ) &&
					    (
					      panel != null ||
						  !(arr[i] instanceof Edit)
					    )
					  )
					{
						List lstNested = getFields( arr[i] );

						// A nested control with an empty tab list yields null and adds nothing.
						if ( lstNested != null )
							lstFields.addItems( lstNested );
					}
					else
						lstFields.addItem( arr[i] );
				}
			}
		}

		// Null when the control's tab list is empty.
		return lstFields;
	}
    
	/**
	 * Transferred and cancelled rebind the nested fields. All other reasons only reach the superclass.
	 */
	public void entityEvent(IAppEntity appEntity, AppEntityEvent eventObject)
	{
		super.entityEvent (appEntity,eventObject);

		switch (eventObject.reason)
		{
			case AppEntityEvent.TRANSFERRED:
			case AppEntityEvent.CANCELLED:
				// Rebinding reloads the nested fields after a transfer or cancel.
				onFormat(Event.EMPTY);
				break;
			default: break;
		}
	}    

    protected void updateControl()
    {
        if(getEntityInfo() != null){
            // These two attribute IDs are the same ones getSubSelection adds, so the values the
            // nested fields show are loaded with the entity.
            AppPageAttributeInfo infos[] = new AppPageAttributeInfo[2];
            infos[0] = new AppPageAttributeInfo(new AppOID(281481180872720L), null, new AppOID(281481180872720L), 0);
            infos[1] = new AppPageAttributeInfo(new AppOID(281481180872727L), null, new AppOID(281481180872727L), 0);
            panel = new Control();
            binder.clear();
            AppUIManager.createFields(panel, getEntityInfo(), infos, binder);
            panel.getControl(0).setLeft(0);
            panel.getControl(1).setLeft(0);
            bSuggestion = new AppButton();
            // The button sits at y 45 below the two left-aligned fields, inside a field height of
            // 90.
            bSuggestion.setTextFormat(32768);
            bSuggestion.setText(AppUIManager.getLabelText(281481410052103L) + "...");
            bSuggestion.setWidth(AppUIManager.DEFAULT_LABEL_SIZE.x);
            bSuggestion.setLocation(0, 45);
            bSuggestion.setAnchor(4);
            bSuggestion.addOnClick(new EventHandler(this, "buttonClick"));
            panel.add(bSuggestion);
            setDelegate(panel);
            setHeight(90);
        }
    }

    public void dispose()
    {
        IAppEntity boundEntity = binder.getEntity();
        if(boundEntity != null)
            boundEntity.removeEntityListener(this);
        // The entity is detached before the binder is cleared and disposed; after binder becomes
        // null, onFormat skips all binder work.
        binder.setEntity(null, true);
        binder.clear();
        binder.dispose();
        binder = null;
        AppTimeZone.removeListener(this);
        super.dispose();
    }

    public void activateList()
    {
    }

    protected void onButtonClick(Event e)
    {
        if(getEntityInfo() != null && getValue() != null){
            IAppDataWindow appframe = AppUIManager.createDataWindow(getEntityInfo());
            appframe.setOnlyTransferChangesWhenSave(true);
            IAppEntity entity = (IAppEntity)getValue();
            // Pending edits are transferred without validation so the window opens on the current
            // values, and only changes are transferred back when it saves.
            entity.transferWithoutValidation();
            appframe.open(entity, getReadonly());
        }
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The button is null until updateControl has run.
        if(bSuggestion != null)
            bSuggestion.setEnabled(enabled);
    }

    public AppAttributeSelection getSubSelection(AppAttributeInfo pageAttribute)
    {
        AppAttributeSelection selection = super.getSubSelection(pageAttribute);
        if(selection == null)
            selection = new AppAttributeSelection();
        // A selection is created when the superclass gives none, and putValueIfNotExists keeps the
        // two attributes from being added twice.
        selection.putValueIfNotExists(new AppOID(281481180872720L));
        selection.putValueIfNotExists(new AppOID(281481180872727L));
        return selection;
    }
}
