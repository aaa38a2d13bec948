package com.hp.itsm.servicedesk.ui;

import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.actions.AppAbstractActionInfo;
import com.hp.ifc.rep.actions.IAppCommand;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppDataForm;
import com.hp.ifc.ui.AppDataPane;
import com.hp.ifc.ui.AppGridView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppEntitySetControl;
import com.hp.ifc.ui.fld.AppGridPaneField;
import com.hp.ifc.wf.IAppEntity;
import com.ms.wfc.ui.Control;

/**
 * User interface ActionInfo for Email messages
 */
public abstract class UIEmailSCActionInfo extends AppAbstractActionInfo
{
	/**
	 * Returns true if action is enabled
	 * @param entity called entity
	 * @return true if action is enabled
	 */
	public boolean isEnabled(IAppEntity entity)
	{
		// The general setting is checked first. roleInfo is null-checked before insertAllowed is
		// called on it. The selected e-Mail lookup, which walks the window's controls, runs only
		// when everything before it has passed.
		AppRoleInfo roleInfo = AppUIManager.getSession().getRoleInfo();
		return ( 
			AppGeneralSettings.getValueAsBoolean(633318790332496L) && 
			roleInfo != null && 
			roleInfo.insertAllowed(AppObjectModel.getEntityInfo(633318790267031L /*Email*/)) &&
			getSelectedEmail() != null
		);
	}
	
	/**
	 * Get the e-Mail selected in the e-Mail container of the window
	 * @return e-Mail's ID
	 */
	public AppOID getSelectedEmail()
	{
		// Stays null when the window has no e-Mail grid.
		AppOID selectedEmail = null;
		
		IAppEntitySetControl emailContainer = getEmailContainer();
		if ( emailContainer != null )
		{
			selectedEmail = emailContainer.getSelectedID(); 
		}

		return selectedEmail;
	}
	
	/**
	 * Constructor
	 * @param paramTitle action caption
	 * @param paramToolTip action tooltip
	 */
	public UIEmailSCActionInfo(long paramTitle, long paramToolTip){
		super(paramTitle, false, 563019801L, paramToolTip);
	}

	/**
	 * Returns IAppCommand object which uses to process this action
	 * @return command
	 */
	public IAppCommand getCommand(){
		// Class.toString() yields "class " plus the full name. For example, "class
		// com.hp.itsm.servicedesk.ui.UIReplyEmailSCActionInfo" becomes
		// "com.hp.itsm.servicedesk.ui.UIReplyEmailSCAction". Every subclass therefore needs a
		// matching command class.
		String strClass = getClass().toString().substring("class".length() + 1).trim();
		// The command class is named like this class without the "Info" suffix
		return getCommand(strClass.substring(0, strClass.length() - "Info".length()).trim());
	}

	/**
	 * Get Entity set control of the window 
	 * @return the grid view showing e-Mails, or null if there is none
	 */
	public IAppEntitySetControl getEmailContainer ()
	{
		Control[] controlArray;
		AppDataPane dataPane = null;
		Control[] dataPanePages = null;
		AppGridView retVal = null;
		
		// The search runs only when the parent control is an AppDataForm; otherwise null is
		// returned.
		if ( AppDataForm.class.isInstance(this.getParamParentControl()) )
		{
			controlArray = ((AppDataForm) this.getParamParentControl()).getControls();
			int nCount = controlArray == null ? 0 : controlArray.length;
			for ( int i = 0; i < nCount; i++ ){
				if ( AppDataPane.class.isInstance(controlArray[i]) ){
					dataPane = (AppDataPane) controlArray[i];
					dataPanePages = dataPane.getPages();
					break;
				}
			}
			
			// For every pane..
			int nPaneCount = dataPanePages == null ? 0 : dataPanePages.length;
			// Later matches overwrite earlier ones, so a grid on the selected page replaces one
			// found on the first page.
			for ( int j = 0; j < nPaneCount; j++ )
			{
				controlArray = dataPanePages[j].getControls();
				// Get every control on the Pane
				nCount = controlArray == null ? 0 : controlArray.length;
				for ( int i = 0; i < nCount; i++ )
				{
					// The grid must show the entity with the ID that isEnabled labels Email, and
					// its delegate must be an AppGridView.
					if ( AppGridPaneField.class
					     .isInstance(controlArray[i]) && 
							((AppGridPaneField) controlArray[i]).getEntityInfo().getID().longValue() == 633318790267031L && 
							AppGridView.class
							 .isInstance(((AppGridPaneField) controlArray[i]).getDelegate())
							)
					{
						// Only grids on the first page or on the selected page are taken
						if ( j == 0 || dataPane.getSelectedPage().equals(dataPanePages[j]) )
						  retVal = (AppGridView) ((AppGridPaneField) controlArray[i]).getDelegate();
					} 
				}
			}	
		}

		return retVal;
	}

	/**
	 * Returns name of icon
	 * @return icon name
	 */
	public String getIconName(){
		return "Mail";
	}

	/**
	 * Returns ID of action
	 * @return ID of action
	 */
	public String getCommandID(){
		// The ID is "class " plus the full name, so it differs for each concrete subclass.
		return getClass().toString();
	}
}
