/*
 * Extends an edit field with an arrow button for picking an attribute of the aggregating entity
 * and splices that attribute's value into the text at the caret. The button is created the first
 * time formatting finds an aggregating entity on an editable field. Later passes show or hide the
 * button and narrow or widen the inner edit by 80 pixels to match. The button's text-changed event
 * drives fieldSelected, which may reopen the entity with the chosen attribute path loaded before
 * inserting. setReadonly reruns formatting, so the button follows the read-only state.
 */
package com.hp.ifc.ui.fld;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppFieldArrowButton;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;

/**
 * Edit field with a button that inserts attribute values of the aggregating entity.
 */
public class AppPushThroughEditField extends AppEditField
{
	private AppFieldArrowButton fieldsButton;
	/**
	 * Parent of the form's entity, or the entity owning the set that holds it; it keeps its last
	 * value when the form has no data-window entity, and fieldSelected may replace it with a
	 * reopened instance.
	 */
	private IAppEntity aggregatingEntity = null;
	
	/**
	 * Adds or removes the field selection button depending on the aggregating entity and read-only state.
	 */
	protected void onFormat(Event ev) {
		super.onFormat(ev);
		if (IAppDataWindow.class.isInstance(getForm()) && ((IAppDataWindow) getForm()).getEntity() != null) {
			IAppEntity entity = ((IAppDataWindow) getForm()).getEntity();
			// Two shapes are accepted: the parent is itself an entity, or it is a set whose parent
			// is an entity; anything else yields null, which hides the button.
			aggregatingEntity = (entity.getParent() instanceof IAppEntity)?
					(IAppEntity) entity.getParent() :
						((entity.getParent() instanceof IAppEntitySet) && (((IAppEntitySet) entity.getParent()).getParent() instanceof IAppEntity))?
							(IAppEntity) ((IAppEntitySet) entity.getParent()).getParent() : null;
		}
		if (fieldsButton != null) {
			if (aggregatingEntity != null && fieldsButton != null && !getReadonly() && !contains(fieldsButton)) {
				// The inner edit gives up 80 pixels before the button is added, and the removal
				// branch gives the same 80 back, so repeated show and hide cycles stay balanced.
				getDelegate().setWidth(getDelegate().getWidth()-80);
				add(fieldsButton);
			} else if ((aggregatingEntity == null || getReadonly()) && contains(fieldsButton)) {
				remove(fieldsButton);
				getDelegate().setWidth(getDelegate().getWidth()+80);
			}
			
		} else if (aggregatingEntity != null && !getReadonly()) {
			fieldsButton = new AppFieldArrowButton(AppUIManager.getLabelText(281478306398210L));
			fieldsButton.setAnchor(10);
			// Placed 82 pixels in from the right edge, level with the edit, so the 75-pixel-wide
			// button fits inside the 80 pixels freed below.
			fieldsButton.setLocation(getWidth()-82, (getDelegate().getTop()-1));
			fieldsButton.setHeight(26);
			fieldsButton.setWidth(75);
			getDelegate().setWidth(getDelegate().getWidth()-80);
			fieldsButton.setEditReadOnly(true);
			fieldsButton.setRequired(true);
			fieldsButton.setButtonWidth(75);
			fieldsButton.setMenuDepth(3);
			fieldsButton.addOnTextChanged(new EventHandler (this, "fieldSelected"));
			fieldsButton.setTabStop(false);
			Control[] controls = fieldsButton.getControls();
			int count = (controls == null)? 0 : controls.length;
			// Only the button's non-Edit children keep a tab stop, so tabbing skips its read-only
			// text box.
			for (int i = 0; i < count; i++) {
				controls[i].setTabStop(!Edit.class.isInstance(controls[i]));
			}
			add(fieldsButton);
			fieldsButton.setEntityInfo(aggregatingEntity.getEntityInfo());
			fieldsButton.setEnabled(true);
			if (getMaxLength() > 10000) fieldsButton.setShow64KField(true);
		}
	}
	
	private void fieldSelected(Object o, Event e) {
		
		// getAttribute gives the OID path from the aggregating entity to the chosen attribute; a
		// null value here can mean that path is not loaded yet.
		String field2Value = aggregatingEntity.getValueAsString(fieldsButton.getAttribute());
		if (field2Value == null && fieldsButton.getAttribute() != null && fieldsButton.getAttribute().length > 0) {
			// Need to open the record...
			AppOID[] path = fieldsButton.getAttribute();
			// The nested selection is built from the innermost OID outward, so path [a, b, c]
			// becomes a wrapping b wrapping c.
			AppAttributeSelection select = new AppAttributeSelection(path[path.length-1]);
			for (int i=path.length-2; i>=0; i--) {
				select = new AppAttributeSelection(path[i], select);
			}
			// The reopened instance is kept in the field, so later picks read from it.
			aggregatingEntity = aggregatingEntity.getHome().open(aggregatingEntity.getID(), select);
			field2Value = aggregatingEntity.getValueAsString(fieldsButton.getAttribute());
		
		}
		if (field2Value != null) {
			// Splice here...
			Edit f = (Edit) getDelegate();
			String text = f.getText();
			// Text before the selection, the value, then text after it, so a selection is
			// replaced: "Dear X," with X selected and value "Ann" gives "Dear Ann,".
			String preCaret = text.substring(0, f.getSelectionStart());
			String postCaret = aggregatingEntity.getValueAsString(fieldsButton.getAttribute());
			String postPostCaret = text.substring(f.getSelectionEnd());
			f.selectAll();
			// The whole text is rewritten in one call and cut to the edit's max length; 12
			// characters against a max of 10 keep the first 10.
			f.setSelectedText((preCaret + postCaret + postPostCaret).substring(0, Math.min(f.getMaxLength(), (preCaret + postCaret + postPostCaret).length())));
			getDelegate().focus();
			// The caret lands just after the inserted value with nothing selected.
			f.setSelectionStart((preCaret + postCaret).length());
			f.setSelectionEnd(f.getSelectionStart());
			// Clearing the button's text means the next pick changes it again and fires this
			// handler.
			fieldsButton.setEditText(null);
		}
	}
	
	/**
	 * Sets field readonly status.
	 * @param ro true for read-only.
	 */
	public void setReadonly(boolean ro) {
		super.setReadonly(ro);
		// Reformatting at once adds or removes the button to match the new state.
		onFormat(Event.EMPTY);
	}
	
	protected void onEnter(Event e) {
		super.onEnter(e);
		// Entering the composite field moves focus to the inner edit rather than to the button.
		getDelegate().focus();
	}
}
