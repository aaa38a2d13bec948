package com.hp.ifc.ui.cpl.exportConfig;

import com.hp.ifc.ui.AppAbstractForm;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.AppCompilerDirectives;

import java.io.File;

/**
 *  Defines the import wizard. There are four pages instantiated. All pages are
 *	added. The mediator dispatches the pages to the view.
 */
  public class AppACES_ImportPageMediator
   extends AppACES_PageMediator
{

	/**
	 * Static, so every mediator instance shares these pages. Each init call overwrites them, and
	 * until init runs the delegating methods throw NullPointerException.
	 */
	private static AppACES_ImportWelcomePage welcomePage = null;
	private static AppACES_ImportXmlFilesPage selectionPage = null;
	private static AppACES_ImportProgressPage progressPage = null;
	private static AppACES_ImportFinalPage finalPage = null;
	
	
	public AppACES_ImportPageMediator() {
	
        this.setText(super.getWizardText(281479347831389L));
        this.setPicture("importwizb.bmp");
	}


	
	/**
	 * Is dispatched from the worker thread. Returns true if the cancel button was pressed.
	 */
	protected boolean cancelDispatchedToWorker() {
		// Runs on the worker thread, not the UI thread.
		return progressPage.cancelDispatchedToWorker();
	}
	
	/**
	 * @return an array of files, the array can be empty when there were no files selected.
	 */
	public File[] getSelectedXmlFiles() {
		return selectionPage.getSelectedXmlFiles();
	}
	
	/**
	 * Returns true when restarting the wizard was chosen on the final page.
	 */
	protected boolean restartInsteadOfClose() {
		return finalPage.indicatesRestart();
	}
	
	/**
	 * This method is used when a non recoverable error occurs.
	 * 
	 */
	public void gotoFinalPage() {
		// Jumps straight to the final page and skips any pages in between.
		this.setCurrentPage(finalPage);
	}
	
	/**
	 * @return true when the User checked the pause checkbox on the selection page
	 */
	public boolean shouldPause(int pageIdx) {
		return selectionPage.shouldPause(pageIdx);
	}
	
	
	/**
	 * 	Builds the exit message from the exit code and the error and warning counters.
	 */
	public String getExitMessage() {
		long exitMessageId = -1;
		
		// Exit codes 3 and 4 select their own messages; every other code uses the default. Each
		// message gets the error and warning counters as arguments, in that order.
		switch(super.getExitCode()) {
			case 3 	: exitMessageId = 281478301876335L;
																	break;											
			case 4 	: exitMessageId = 281479548108966L;
														  	break;										
			default 						: exitMessageId = 281479347831386L;
											  break;
		}
		return AppUIManager.getLabelText(exitMessageId,new String[] {Integer.toString(progressPage.getErrorCounter()),
																	Integer.toString(progressPage.getWarningCounter())});
	}
	
	
	/**
	 * Creates an instance of AppACES_ImportPageMediator
	 */
	public static void main(String[] args) {
		// Does nothing unless DEBUG is set.
		if(AppCompilerDirectives.DEBUG) {
			com.hp.ifc.ui.AppUIManager.init(true);

			// Create the form and move it to the front so we can see it. 
			AppAbstractForm form = new AppACES_ImportPageMediator();
			form.moveToFront();
		
			com.ms.wfc.app.Application.run(form);
		}
	}
	
	/**
	 * @return the file that has been selected as the log file or <code>null</code>
	 * 		in case no log file has been selected
	 */
	public File getLogFile() {
		return selectionPage.getLogFile();
	}
	
	/**
	 * @return <code>true</code> when updating already existing objects was selected,
	 *				else <code>false</code>.
	 */
	public boolean updateEntityIfAlreadyExists() {
		return selectionPage.updateEntityIfAlreadyExists();
	}

	protected void init() {
		
        welcomePage = new AppACES_ImportWelcomePage(this);
        selectionPage = new AppACES_ImportXmlFilesPage(this);
        progressPage = new AppACES_ImportProgressPage(this);
        finalPage = new AppACES_ImportFinalPage(this);
        
        // Array order is the order in which the pages are shown.
        this.addPages(new com.hp.ifc.ui.AppWizard.WizardPage[] {
												welcomePage,
												selectionPage,
												progressPage,
												finalPage});
   	}


	/**
	 * Proxy for <code>AppACES_ImportXmlFilesPage.getSelectedLogLevel()</code>
	 */
	public int getSelectedLogLevel() {
		return selectionPage.getSelectedLogLevel();
	}
}
