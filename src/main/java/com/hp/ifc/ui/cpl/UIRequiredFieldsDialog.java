/*
 * A dialog for choosing one attribute of an entity and marking it never required, always required,
 * or required only in the statuses checked in a list. Picking an attribute first offers to save
 * unsaved edits for the previous one, then loads the new attribute's statuses and sets the radio
 * buttons. OK saves the current edits, and Cancel asks whether to save them when they differ from
 * the stored values. Saving writes the always-required flag through one entity home and the
 * per-status rows through another. It then records an audit message built from the status list
 * captured when the attribute was loaded. currentAttribute and requiredFieldInitString carry state
 * from loading to saving.
 */
package com.hp.ifc.ui.cpl;

import com.hp.idk.rep.WFRequiredAttrPerStatus;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.forms.AppForms;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppAudit;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.CheckedListBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Cursor;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.RadioButton;
import com.ms.wfc.util.List;

import java.util.Vector;

/** <b>Subject</b>: Dialog to set the required properties.<br>
 * @version $Revision: 14 $
 */
public class UIRequiredFieldsDialog extends com.hp.ifc.ui.AppDialog
{
	/**
	 * Holds the attributes that init() accepts; each item carries its AppAttributeInfo as its
	 * value, which attributesSelectedIndexChanged casts back.
	 */
	private final AppComboBoxField lAttributes = new AppComboBoxField();
	/**
	 * Holds RequiredFieldPerStatus items; saveChanges compares each item's check state (1 when
	 * checked) with its required flag to decide what to write.
	 */
	private final CheckedListBox clBox = new CheckedListBox();

	private final RadioButton rbNeverRequired = new RadioButton();
	private final RadioButton rbAllwaysRequired = new RadioButton();
	private final RadioButton rbFollowingStatusses = new RadioButton();
	
	private AppEntityInfo entityInfo;
	/**
	 * The attribute whose settings the controls show; it is null until the first selection, and
	 * checkChanged and saveChanges do nothing while it is null.
	 */
	private AppAttributeInfo currentAttribute;

	/**
	 * Comma-joined names of the statuses required when the attribute was loaded, e.g. "A, B";
	 * saveChanges uses it as the old value in the audit text and then replaces it with the new
	 * list.
	 */
	private String requiredFieldInitString = null;

	public static final String REVISION = "$Revision: 14 $";


/**
 * {@inheritDoc}
 */
  public int getHelpContextID() {
    return 7;
  }
	
  /**
   * Handler for the clicking of the OK button
   *
   * @param e Event
   */
  protected void onOKClick(Event e) {
    // Saving runs before the base handler, while the controls still hold the edits.
    saveChanges();
    super.onOKClick(e);
  }
  
  /**
   * Handler for the Cancel button
   *
   * @param e Event
   */
  protected void onCancelClick(CancelEvent e) {
    // This may save after asking the user, and the base handler runs whatever the answer.
    checkChanged();
    super.onCancelClick(e);
  }

	
	
	
	public UIRequiredFieldsDialog (AppEntityInfo entityInfo)
	{
		super();
		this.setHelpButton(true);
		
		this.entityInfo = entityInfo;
      this.setText(entityInfo.getText() + " - " +  AppUIManager.getCaptionText(555679767L, false));
		this.setSize(330, 350);

		//list of fields
		this.lAttributes.setText(AppUIManager.getLabelText(1000029L) + ":");
		this.lAttributes.setLocation(10, 10);
		this.lAttributes.setWidth(300);
		this.lAttributes.setAnchor(13);

		this.lAttributes.setImageList (AppUIManager.getImageList (2));
      this.lAttributes.setShowImages(false);
		this.lAttributes.getComboBox().addOnSelectedIndexChanged(new EventHandler (this, "attributesSelectedIndexChanged"));
		this.setWhatsThisHelpID(this.lAttributes	, 281478275072001L);

		//never required
		this.rbNeverRequired.setLocation(new Point(20, 45));
		
		this.rbNeverRequired.setSize(new Point(128, 16));
		this.rbNeverRequired.setText(AppUIManager.getLabelText(384715L));
		
		this.setWhatsThisHelpID(this.rbNeverRequired	, 281478275072002L);
		//allways required
		this.rbAllwaysRequired.setLocation(new Point(20, 66));
		this.rbAllwaysRequired.setSize(new Point(128, 16));
		this.rbAllwaysRequired.setText(AppUIManager.getLabelText(369246L));
		
		this.setWhatsThisHelpID(this.rbAllwaysRequired	, 281478275072002L);
		//following statusses required
		this.rbFollowingStatusses.setLocation(new Point(20, 87));
		this.rbFollowingStatusses.setSize(new Point(200, 16));
		this.rbFollowingStatusses.setText(AppUIManager.getLabelText(2608005121L));
		this.rbFollowingStatusses.addOnCheckedChanged(new EventHandler(this, "followingStatusses_changed"));
		this.setWhatsThisHelpID(this.rbFollowingStatusses	, 281478275072002L);

		//container for the statusses selector
		GroupBox lAttributesStatusGrp = new GroupBox();
		// The group box starts at the same y as rbFollowingStatusses, and sendToBack keeps it
		// behind that radio button so the button sits on its frame.
		lAttributesStatusGrp.setLocation(new Point(10, 87));
		lAttributesStatusGrp.setSize(300, 180);
		lAttributesStatusGrp.setTabStop(false);
		lAttributesStatusGrp.setText("");
		lAttributesStatusGrp.sendToBack();
		this.setWhatsThisHelpID(lAttributesStatusGrp	, 281478275072002L);

		this.clBox.setLocation(10, 20);
		// The list is inset 10 pixels and is 20 smaller each way, giving 280 by 160 inside the 300
		// by 180 group.
		this.clBox.setSize(lAttributesStatusGrp.getWidth()-20, lAttributesStatusGrp.getHeight()-20);
		this.clBox.setCheckOnClick(true);
		this.setWhatsThisHelpID(this.clBox, 281478275072002L);
		lAttributesStatusGrp.add(this.clBox);
		this.setNewControls(new Control[] { this.lAttributes,
										this.rbNeverRequired,
										this.rbAllwaysRequired,
										this.rbFollowingStatusses,
										lAttributesStatusGrp });

		// This is called before init(), so it has already run when the first attribute's statuses
		// are loaded.
		WFRequiredAttrPerStatus.getDefs(true);
      // init fills the selector and selects its first item; when that selection raises the
      // index-changed event, the handler registered above loads the first attribute.
      this.init();


	}

	private void checkChanged()
	{
		if(this.currentAttribute != null)
		{
			boolean lRequiredVisible	= this.rbAllwaysRequired.getChecked();
			// A change is either a different always-required state or any status whose check
			// differs from its stored required flag. Only a Yes saves; any other answer
			// drops the edits.
			boolean lChanged			= (lRequiredVisible != this.entityInfo.isRequired(this.currentAttribute));
			if(!lChanged){
				// The per-status checks are compared only when the always-required state matched.
				for(int i=0;i<this.clBox.getItemCount();i++)
				{
					WFRequiredAttrPerStatus.RequiredFieldPerStatus lStatus;
					lStatus = (WFRequiredAttrPerStatus.RequiredFieldPerStatus)this.clBox.getItem(i);
					boolean lChecked = this.clBox.getItemCheck(i) == 1;
					if(lStatus.required!=lChecked)
					{
						lChanged = true;
						break;
					}
				}
			}

			if(lChanged && AppUIManager.showMessageBox(158581L,
									this.getText(), 52) == DialogResult.YES)
	 					this.saveChanges();
		}
	}

	private void saveChanges()
	{
		if(this.currentAttribute==null)
			return;
		
		boolean hasAuditChanges = false;
		
		int lDialogResult;
		String			lFormList;
		String lFormName = null;

		AppEntityHome lEntityHome;
		AppAttributeSelection lFields;
		IAppEntitySet lList;
		IAppEntity lEntity;
        
		// set data for audit
		AppAudit.PROPERTYSHEET_CONTEXT = entityInfo.getText() + " " + AppUIManager.getCaptionText(555679767L, false);
		AppAudit.FIELD.put(new AppOID(281481099935747L),	AppUIManager.getLabelText(369246L));
		AppAudit.setting = new AppOID(281481099018241L);
         
		try
		{
			try{

				Cursor.WAIT.setCurrent();

				boolean lRequiredVisible	= this.rbAllwaysRequired.getChecked();
				boolean lChanged			= (lRequiredVisible != this.entityInfo.isRequired(this.currentAttribute));
				if(lChanged)
				{ //allwaysrequired changed
					// Before an attribute becomes always required, the forms of this entity that
					// lack it are listed. If the answer is not Yes, the method returns before either
					// the required flag or the per-status checks are written.
					if(lRequiredVisible) //check the existing forms
					{
						//Search the forms for the current entity
						List lFormsList = new List();
						AppFormInfo[] lFormInfos;
						AppFormInfo[] lResult;
						
						lFormInfos = AppForms.getForms();
						// Only forms whose entity id matches this entity are kept.
						if(lFormInfos != null)
						{
							for (int i = 0 ; i < lFormInfos.length ; i++)
								if(lFormInfos[i].getEntityInfoID().equals( this.entityInfo.getID()))
									lFormsList.addItem(lFormInfos[i]);
						}
						
						lResult = (AppFormInfo[])lFormsList.getAllItems(AppFormInfo.class);
						
						List lFormsListResult = new List();
					
						if(lResult!=null)
						{
							for (int i=0; i<lResult.length; i++)
							{
								//check all attributes on the form
								AppOID[] ids = lResult[i].getAttributeIds();
								if(ids != null)
								{
									boolean lFound = false;
									for (int j = 0 ; j < ids.length ; j++)
									{
										if( this.currentAttribute.getID().equals(ids[j]))
										{
											lFound = true;
											break;
										}
									}
									if(!lFound)
										lFormsListResult.addItem(lResult[i].toString());
								}
							}
						}

						if(!lFormsListResult.getEmpty())
						{
							// Each form name is preceded by the line separator and one more
							// follows the last, so two forms give separator, F1, separator, F2,
							// separator.
							lFormList		= new String();
							String lLineSeparator;
							lLineSeparator = System.getProperty("line.separator");

							for (int i = 0 ; i < lFormsListResult.getSize() ; i++)
							{
								lFormName = (String)lFormsListResult.getItem(i);
								lFormList = lFormList.concat(lLineSeparator).concat(lFormName);
							}
							lFormList = lFormList.concat(lLineSeparator);

							lDialogResult = AppUIManager.showMessageBox(	281479746683023L,
								this.currentAttribute.toString(),	4,
								this.currentAttribute.toString(),	lFormList);

							if (lDialogResult != DialogResult.YES)
								return;
						}
					}

					// Looks up any stored row for this attribute and entity pair.
					lEntityHome = AppUIManager.getSession ().getEntityHome(281481099018241L);

					AppWhere where = new AppWhere();
					where.putValue (AppWhere.AND,
						new AppCriterium(281481099935745L, this.currentAttribute.getID()));
					where.putValue (AppWhere.AND,
						new AppCriterium(281481099018248L, this.entityInfo.getID()));

					//update instance
					this.entityInfo.setRequired(this.currentAttribute.getID(), lRequiredVisible);

					lFields = new AppAttributeSelection(21L);

					lList = lEntityHome.find(lFields, where);

					// Exactly one match is reused; zero matches or several matches lead to a new
					// record.
					if(lList.getEntityCount() == 1){
						lEntity = lList.open(lList.getIdList()[0]);
					}
					else
						lEntity = lEntityHome.openNew(lFields);

					lEntity.beginEdit();
					lEntity.setValue(281481099935745L,	this.currentAttribute.getID());
					lEntity.setValue(281481099018248L,		this.entityInfo.getID());

					lEntity.setValue(281481099935747L,
						new Boolean(lRequiredVisible));
						
					// saveEdit runs only when a value really differs, so writing back the same
					// flag counts as no audit change.
					if ( lEntity.isChanged()){
						// requested for audit
						hasAuditChanges = true;
						lEntity.saveEdit();
					}
				}

				//required attributes per status
				lFields = new AppAttributeSelection(5);
				lFields.putValue(21L);
				lFields.putValue(231633L);
				lFields.putValue(231631L);
				lFields.putValue(29L);

				lList = null;
				
				WFRequiredAttrPerStatus.RequiredFieldPerStatus lStatus;
				boolean			lChecked;
				boolean			lDeleted;
				AppRecordset	lRecordset;
				AppField[]		lField;
				AppField 		lStatusField;
				long			lStatusID;
				int recordCount;
				//init required list
				StringBuffer lRequiredList	= new StringBuffer();
				for(int i=0;i<this.clBox.getItemCount();i++)
				{
					
					lStatus = (WFRequiredAttrPerStatus.RequiredFieldPerStatus)this.clBox.getItem(i);
					lChecked = this.clBox.getItemCheck(i) == 1;
					if(lStatus.required!=lChecked)
					{
						// The per-status rows are queried lazily, once, at the first status whose
						// check differs, so no query runs when nothing changed.
						if(lList == null){
							lEntityHome = AppUIManager.getSession ().getEntityHome(new AppOID(231626L));

							AppWhere where = new AppWhere(1);
							where.putValue (AppWhere.AND,
								new AppCriterium(231633L, this.currentAttribute.getID()));

							lList = lEntityHome.find(lFields, where);
						}
						
						if(!lChecked)
						{
							// For an unchecked status, the recordset is scanned from its first
							// record for the row whose status matches, and that row is deleted by
							// the id in its first field.
							lRecordset	= lList.getRecordset();

							lField	= lRecordset.getFields();

							lStatusField 		= lField[2];

							lDeleted = false;
							recordCount = lRecordset.getRecordCount();
							if (recordCount > 0){
								lRecordset.moveFirst();
								for (int k = 0 ; k < recordCount; k++){
									lStatusID = lStatusField.getLong();
									if(lStatus.oid.equals(lStatusID))
									{
										lDeleted = true;
										lList.delete(new AppOID(lField[0].getLong()), false);
										break;
									}
									lRecordset.moveNext();
								}
							}
						}
						else
						{
							// A newly checked status gets a new row holding the attribute and the
							// status; transferChanges runs before the batch save below.
							lEntity = lList.addNew(lFields);
							lEntity.setValue(231633L, this.currentAttribute.getID());
							lEntity.setValue(231631L, lStatus.oid);

							lEntity.transferChanges();
						}
						// Syncing the flag makes a later checkChanged see no difference for this
						// item.
						lStatus.required = lChecked;
					}
					// The audit list collects every checked status, changed or not, e.g. ", A, B"
					// before the leading separator is cut.
					if(lChecked)
						lRequiredList.append(", ").append(lStatus);
				}

				// Nothing is saved or audited unless the list was fetched and has pending changes.
				if(lList != null && lList.isChanged()){

					hasAuditChanges = true;
					
					lList.saveChanges();
					
					String lRequiredListStr = lRequiredList.toString();
					if(lRequiredListStr.startsWith(", "))
						lRequiredListStr = lRequiredListStr.substring(2);
					
					this.requiredFieldInitString = AppAudit.removeAmpersand(this.requiredFieldInitString);
					String lOldListStr = this.requiredFieldInitString;
					lRequiredListStr = AppAudit.removeAmpersand(lRequiredListStr);
					String lDefaultMessage = "Field '" + this.rbFollowingStatusses.getText() + "' of " + this.entityInfo.getText() + " " + AppUIManager.getCaptionText(555679767L, false)
					+ " '" + AppAudit.removeAmpersand("" + this.currentAttribute) + "'";
					// For example, old "A" and new "A, B" add " changed from 'A' to 'A, B'."; old
					// "A" and new empty add " cleared from 'A'."; both empty add no ending.
					if(lOldListStr == null || lOldListStr.length() == 0)
					{
						if(lRequiredListStr != null && lRequiredListStr.length() > 0)
						{ //from empty to a value
							lDefaultMessage += " set to '" + lRequiredListStr + "'.";
						}
					}
					else if(lRequiredListStr == null || lRequiredListStr.length() == 0){ //cleared /removed
					       	lDefaultMessage += " cleared from '" + lOldListStr + "'.";
					}
					else{ //changed value
						lDefaultMessage += " changed from '" + lOldListStr + "' to '" + lRequiredListStr + "'.";
					}
					AppAudit.audit(AppUIManager.getSession(), entityInfo.getID(), AppAudit.EMPTYID, 633318752190542L, lDefaultMessage);
					// The new list becomes the old value for the next save of this attribute.
					this.requiredFieldInitString = lRequiredListStr;
					
				}
			}
			catch (java.lang.Throwable e){
				// Any error is shown and not rethrown, so onOKClick still goes on to the base
				// handler afterwards.
				AppUIManager.showErrorBox(e);
			}
		}
		finally{
			Cursor.DEFAULT.setCurrent();
			// reset data for audit
			AppAudit.PROPERTYSHEET_CONTEXT = null;
			AppAudit.FIELD.remove(new AppOID(281481099935747L));
			AppAudit.setting = null;
		}
	}

	private void init()
	{
		// When the dialog is disabled, no attributes are offered and the selector ends up empty.
		Vector vector = new Vector();

		if (this.getEnabled()){
			AppAttributeInfo[] lAttributes;
			lAttributes = this.entityInfo.getAttributes();
					
			for (int h = 0 ; h < lAttributes.length ; h++){
				
				// An attribute is offered only if it is active, of an allowed system type, not
				// already always required and not computed, shown in the field selector and
				// licensed. Entity-set attributes are accepted through the entity home
				// check alone.
				if ((!lAttributes[h].isCustomField() || (lAttributes[h].isCustomField() && lAttributes[h].isCustomFieldActivate()))
					 && ((lAttributes[h].getSystemType() == AppAttributeInfo.REFERENCE && !lAttributes[h].isDependent())
					 || lAttributes[h].getSystemType() == 372965383L
					 || lAttributes[h].getSystemType() == 372965384L)
					&& ((lAttributes[h].getEntityToInfo() == null)
					|| !lAttributes[h].getEntityToInfo().isAbstract() || !lAttributes[h].getEntityInfo().isAbstract())
					&& !lAttributes[h].isAllwaysRequired() && !lAttributes[h].isComputed()
					&& lAttributes[h].isShowInFieldSelector()
					&& AppUIManager.getSession().getRoleInfo().isLicensedForThisAttribute(lAttributes[h])
					 || (lAttributes[h].getSystemType() == AppAttributeInfo.ENTITY_SET && AppUIManager.getSession ().getEntityHome(this.entityInfo.getID()).isAttributeForRequired(lAttributes[h].getID().longValue()))) 
					{
				    vector.addElement(new AppComboBoxField.ListItem(AppUtilities.toCaptionWithoutAmpersand (lAttributes[h].toString()), lAttributes[h]));
				}
			}
		}
		AppComboBoxField.ListItem[] items = new AppComboBoxField.ListItem[vector.size()];
		vector.copyInto(items);
		this.lAttributes.setListItems(items);

		this.lAttributes.selectFirstItem();
	}

	private void attributesSelectedIndexChanged(Object source, Event e)
	{
		Object lObject;

		// This runs while currentAttribute and clBox still describe the previous attribute, so
		// that attribute's pending edits are compared and offered for saving before they are
		// replaced.
		this.checkChanged();

		lObject = this.lAttributes.getSelectedItem();
		
		if(lObject instanceof AppComboBoxField.ListItem)
		{
			this.currentAttribute = (AppAttributeInfo)((AppComboBoxField.ListItem)lObject).getValue();

			if(this.currentAttribute != null)
			{
				// statusses for the attribute
				this.clBox.beginUpdate();
				// beginUpdate and endUpdate wrap the whole refill of the list.
				this.clBox.removeAll();

				boolean lRequiredPerStatus	= false;
				
				WFRequiredAttrPerStatus.RequiredFieldPerStatus[] statusses = WFRequiredAttrPerStatus.getStatusses( AppUIManager.getSession(), this.entityInfo, this.currentAttribute.getID());

				// Reset to "" and then built as ", A, B" before being cut to "A, B".
				this.requiredFieldInitString = "";
				if (statusses != null)
				{
					for(int i=0;i<statusses.length;i++)
					{
						this.clBox.addItem(statusses[i], statusses[i].required);
						if(statusses[i].required == true){
							lRequiredPerStatus = true;

							this.requiredFieldInitString = this.requiredFieldInitString + ", " + statusses[i];
						}
					}
					if(this.requiredFieldInitString.startsWith(", "))
						this.requiredFieldInitString = this.requiredFieldInitString.substring(2);
					this.rbFollowingStatusses.setEnabled(true);
				}
				else{
					// With no statuses, the per-status choice is disabled.
					this.rbFollowingStatusses.setEnabled(false);
				}

				// Always required takes precedence: a stored required flag with checked statuses
				// still selects rbAllwaysRequired, and the call below then clears those checks in
				// the list.
				if (this.entityInfo.isRequired(this.currentAttribute)==true)
					this.rbAllwaysRequired.setChecked(true);
				else if(lRequiredPerStatus == true)
				{
					this.rbFollowingStatusses.setChecked(true);
				}
				else
					this.rbNeverRequired.setChecked(true);


				// Called directly so the list's checks and its enabled state follow the radio
				// buttons just set.
				this.followingStatusses_changed(null, null);
				
				this.clBox.endUpdate();
				this.rbNeverRequired.setEnabled(true);
				this.rbAllwaysRequired.setEnabled(true);
			}
		}
	}

	private void followingStatusses_changed(Object sender, Event e)
	{
		// Leaving the per-status choice unchecks every item, so a later save deletes the rows of
		// the statuses that were required.
		if( this.rbFollowingStatusses.getChecked()==false)
		{
			this.clBox.beginUpdate();
			for(int i=0;i<this.clBox.getItemCount();i++)
				if(this.clBox.getItemCheck(i) == 1)
					this.clBox.setItemCheck(i, false);
			this.clBox.endUpdate();
		}
		// The list can be edited only while the per-status choice is selected.
		this.clBox.setEnabled( this.rbFollowingStatusses.getChecked());
	}
}
