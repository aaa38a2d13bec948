/*
 * Lists page attributes in a sorted list box that the user can drag out, and accepts dragged Field
 * controls back in order to discard them. setEntityInfo rebuilds the list: four fixed entries with
 * kinds 1 to 4 and no attribute ID, then one kind-0 entry per entity attribute that passes its
 * filter. A mouse down on a selected entry starts a move drag carrying that AppPageAttributeInfo.
 * Dropping a Field onto the list detaches it from its parent control and disposes it.
 */
package com.hp.ifc.ui.cpl.ald;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.forms.AppPageAttributeInfo;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.ui.AppAbstractForm;
import com.hp.ifc.ui.AppUIManager;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.app.IDataObject;
import com.ms.wfc.core.Container;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DragDropEffect;
import com.ms.wfc.ui.DragEvent;
import com.ms.wfc.ui.DragEventHandler;
import com.ms.wfc.ui.ListBox;
import com.ms.wfc.ui.MouseEvent;
import com.ms.wfc.ui.MouseEventHandler;

class AttributePane extends AppAbstractForm {

	public static final String REVISION = "$Revision: 13 $";
    /**
     * Set only by setEntityInfo; when it is null the list holds just the four fixed entries.
     */
    private AppEntityInfo entityInfo;
    private Container components = new Container();
    private ListBox lbAttribs = new com.ms.wfc.ui.ListBox();
    
    public AttributePane() {
        super();

        this.setText(AppUIManager.getLabelText(102120L));
        this.setBorderStyle(6);
		this.setControlBox(false);
		this.setShowInTaskbar(false);

        // setup top-level panel
        this.setClientSize(150, 300);

		lbAttribs.setDock(5);
		lbAttribs.setTabIndex(0);
		lbAttribs.setSorted(true);
		lbAttribs.setUseTabStops(true);
		lbAttribs.setIntegralHeight(false);
		// Pressing the mouse on the list is what starts a drag, so no separate drag-start event is
		// needed.
		lbAttribs.addOnMouseDown(
			new MouseEventHandler(this, "lbAttribs_mouseDown"));
		this.add(lbAttribs);		
		
		lbAttribs.addOnDragOver(new DragEventHandler(this, "dragOver"));
		lbAttribs.addOnDragDrop(new DragEventHandler(this, "dragDrop"));
		
		// Without this the list receives no dragOver or dragDrop events, so dropped fields would
		// never be removed.
		lbAttribs.setAllowDrop(true);
    }
 
 
	/**
	 * Fills the list with the fixed page elements and the selectable attributes of the entity.
	 */
	public void setEntityInfo(AppEntityInfo info) {

		entityInfo = info;
		// Updates are batched until endUpdate below so the list is not redrawn for every added
		// item.
		lbAttribs.beginUpdate();
		// Clearing first means repeated calls replace the contents rather than appending a second
		// copy.
		lbAttribs.removeAll();
		
		// fixed page elements
		lbAttribs.addItem(new AppPageAttributeInfo(AppOIDFactory.create(), null, null, 1));
		lbAttribs.addItem(new AppPageAttributeInfo(AppOIDFactory.create(), null, null, 2));
		lbAttribs.addItem(new AppPageAttributeInfo(AppOIDFactory.create(), null, null, 3));		
		lbAttribs.addItem(new AppPageAttributeInfo(AppOIDFactory.create(), null, null, 4));		
		
		if (entityInfo != null) {
            AppAttributeInfo[] attributes = entityInfo.getAttributes();
            for (int n = 0; n < attributes.length ; n++)
            {    
                // skip the attachment attribute, the template attribute and excluded system types
				long type = attributes[n].getSystemType();
				
				// An attribute is listed only if it is shown in the field selector, licensed for
				// the session's role, is neither the attachment nor the template attribute
				// (compared by long value, and a null ID on the entity skips that check), and has
				// none of the three excluded system types; for example, with attachment ID 42 an
				// attribute with ID 42 is skipped.
				if ((attributes[n].isShowInFieldSelector()) &&
                	(AppUIManager.getSession().getRoleInfo().isLicensedForThisAttribute(attributes[n])) &&                
                	((entityInfo.getAttachmentAttributeID() == null) ||
                	(entityInfo.getAttachmentAttributeID().longValue() != attributes[n].getID().longValue())) &&
                	((entityInfo.getTemplateAttributeID() == null) ||
                	(entityInfo.getTemplateAttributeID().longValue() != attributes[n].getID().longValue())) &&  
                	((type != 372965379L)) &&
                	((type != 157308L)) &&
                	((type != 372965381L)))
                {
                   // Each entry gets a fresh OID, so two calls produce distinct objects even for
                   // the same attribute.
                   lbAttribs.addItem(new  AppPageAttributeInfo(AppOIDFactory.create(), null, attributes[n].getID(), 0));
                }
            }		
		}
		
		lbAttribs.endUpdate();
	}


	/**
	 * @return the entity info
	 */
	public AppEntityInfo getEntityInfo() {
		return entityInfo;
	}
	
	
	private void dragDrop(Object sender, DragEvent e) {
		IDataObject dataObj = e.data;

		// Drops that carry anything other than a Field are ignored.
		if (dataObj.getDataPresent(Field.class)) {
			Field field = (Field)dataObj.getData(Field.class);
			Control p = field.getParent();
			if (p != null) {
				// The field is detached from its container before it is disposed.
				p.remove(field);
			}
			field.dispose();
		}
	}
	
	
	private void dragOver(Object sender, DragEvent e) {
		// Move is the same effect lbAttribs_mouseDown passes to doDragDrop.
		e.effect = DragDropEffect.MOVE;
	}

	private void lbAttribs_mouseDown(Object sender, MouseEvent e) {

		AppPageAttributeInfo info = null;
		lbAttribs.getSelectedItem();
			
		// Null when nothing is selected, in which case no drag begins.
		info = (AppPageAttributeInfo)lbAttribs.getSelectedItem();
			
		if (info != null) {
		    this.doDragDrop(new DataObject(info), DragDropEffect.MOVE);
		}		

		
	}
}
