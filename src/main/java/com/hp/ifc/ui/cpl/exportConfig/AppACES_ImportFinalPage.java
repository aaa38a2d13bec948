/*
 * Final page of the import wizard: it shows the exit message, lets the user open or browse to the
 * log file, and asks whether to restart the wizard or close it. activate pulls the exit message
 * and the log file from the mediator each time the page is shown and disables the Back button.
 * indicatesRestart reports the radio choice, which the mediator's restartInsteadOfClose reads.
 * lastLogFolder is shared by activate and fileBrowse as the folder the next browse starts in.
 */
package com.hp.ifc.ui.cpl.exportConfig;

import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppEditField;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.RadioButton;

import java.io.File;

/**
 *
 *	Final page for the import wizard
 */
final class AppACES_ImportFinalPage extends AppACES_WizardPage {
	
	/**
	 * Receives the mediator's exit message in activate.
	 */
	private final Control label1 = new Label();
	private final Control label2 = new Label();
	private final Control label3 = new Label();
	private final Control label4 = new Label();
	/**
	 * Holds the restart and close radio buttons together in one container.
	 */
	private final Control nextControl = new Control();
	private final Control buttonControl = new Control();
	private final Control logFileControl = new Control();
	private final AppButton viewLogButton = new com.hp.ifc.ui.AppButton();
	private final AppButton logFileBrowseButton = new com.hp.ifc.ui.AppButton(); 
	private final AppEditField logFileLocation = new com.hp.ifc.ui.fld.AppEditField();
	private final RadioButton restartRadioBtn;
	private final RadioButton closeRadioBtn;
	/**
	 * Starts as the default folder, then is replaced by each browse result and by the log file's
	 * parent in activate.
	 */
	private String lastLogFolder;
	
	AppACES_ImportFinalPage(AppACES_PageMediator mediator) {
        super(mediator);
        
        label1.setSize(310,15);
        
        logFileLocation.setWidth(300);
        logFileLocation.setText(AppUIManager.getLabelText(281479347831326L));
        // Marked required, so the field expects a log file path.
        logFileLocation.setRequired(true);
		logFileLocation.setEnabled(true);
        
        logFileControl.setClientSize(300,25);
        logFileControl.setLocation(0,25);
        logFileControl.setNewControls(new Control[] {logFileLocation});
        
        viewLogButton.setTextFormat(1);
        viewLogButton.setSize(75, 22);
        viewLogButton.setLocation(140,0);
        viewLogButton.addOnClick(new com.ms.wfc.core.EventHandler(this, "viewLogfile"));
        viewLogButton.setText(AppUIManager.getLabelText(281479347831335L));
        
        logFileBrowseButton.setText(AppUIManager.getLabelText(1000007L));
        logFileBrowseButton.setSize(75, 22);
        logFileBrowseButton.setLocation(220,0);
        logFileBrowseButton.addOnClick(new com.ms.wfc.core.EventHandler(this,"fileBrowse"));  
        
        buttonControl.setClientSize(300,25);
        buttonControl.setLocation(0,65);
        buttonControl.setNewControls(new Control[] {viewLogButton,logFileBrowseButton});
        
        label3.setSize(310,15);
        label3.setLocation(0,10);
		label3.setText(AppUIManager.getLabelText(281479347831386L));
		
		restartRadioBtn = AppUIManager.createRadioButton(AppUIManager.getLabelText(281479347831338L));
        restartRadioBtn.setLocation(0,30);
		restartRadioBtn.setWidth(300);
		
		closeRadioBtn = AppUIManager.createRadioButton(AppUIManager.getLabelText(281479347831341L));
		closeRadioBtn.setLocation(0,50);
		closeRadioBtn.setWidth(300);
		// Close is preselected, so indicatesRestart returns false unless the user picks restart.
		closeRadioBtn.setChecked(true);
		
		nextControl.setClientSize(300,75);
        nextControl.setLocation(0,100);
        nextControl.setNewControls(new Control[] {restartRadioBtn,closeRadioBtn});
        
        label4.setSize(150,15);
        label4.setLocation(0,230);
        label4.setText(AppUIManager.getLabelText(281479347831332L));
        
        lastLogFolder = getDefaultFolder(281479476020617L);
		this.setNewControls(new Control[] {label1,logFileControl,buttonControl,nextControl,label4});
	}
	
	private void fileBrowse(Object sender, com.ms.wfc.core.Event event) {
			
		// Builds the dialog filter as a description and pattern pair separated by a bar, matching
		// files ending in .log.
		String filter = "Log files|*"; //$NON-NLS-1$
		filter += ".log"; //$NON-NLS-1$
		
		// The folder returned by browseFile becomes the starting folder for the next browse.
		lastLogFolder = this.browseFile(filter, lastLogFolder, logFileLocation, getDefaultFolder(281479476020617L));
	}
   
    /**
     *	Sets the exit message provided by the mediator's getExitMessage.
     *  Also, sets the log file name.
     */
    public void activate() {
    	label1.setText(super.aMediator.getExitMessage());
    	// The cast requires this page to be created by an AppACES_ImportPageMediator; any other
    	// mediator throws ClassCastException here.
    	File logFile = ((AppACES_ImportPageMediator)super.aMediator).getLogFile();
    	
    	// With no log file selected the path field and lastLogFolder are left as they were.
    	if(logFile != null) {
    		lastLogFolder = logFile.getParent();
    		// The path is passed through chopDefaultPart together with the default folder before
    		// it is shown.
    		logFileLocation.setValue(this.chopDefaultPart(logFile, getDefaultFolder(281479476020617L)));
    	}
		// Back is disabled, so the user cannot leave this page for an earlier one.
		super.aMediator.bBack.setEnabled(false);
    }
	
	public boolean indicatesRestart() {
		return restartRadioBtn.getChecked();
	}
    
    /**
     * Always true, marking this page as the end of the wizard.
     */
    public boolean isLastPage() {
    	return true;
    }
    
    private void viewLogfile(Object sender, com.ms.wfc.core.Event event) {
    	// An empty path shows a warning box naming the field and returns without trying to open
    	// anything.
    	if (logFileLocation.getValue() == null) {
    		AppUIManager.showMessageBox(7000009001L, super.aMediator.getText(), 48, logFileLocation.getText());
    		return;
    	}
    	// The path is passed to executeFile together with the default folder.
    	this.executeFile((String)logFileLocation.getValue(), getDefaultFolder(281479476020617L));	
	}
}
