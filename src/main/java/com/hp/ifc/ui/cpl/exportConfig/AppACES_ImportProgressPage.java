package com.hp.ifc.ui.cpl.exportConfig;

import com.hp.ifc.rep.exportConfig.AppImportWorkerThread;
import com.hp.ifc.rep.exportConfig.IAppInsertionMonitor;
import com.hp.ifc.ui.AppUIManager;

import java.io.File;

/**
 * 	Import progress page of the import wizard. The GUI part of this page is created
 *	by its super class.
 */
final class AppACES_ImportProgressPage extends AppACES_ProgressPage implements IAppInsertionMonitor {
	
	/**
	 * Sets the total number of import files and shows the current file counter.
	 * Shall never been called by the user of this class.
	 */
	public void setTotalImportFiles(int totalFiles, int filesInOutstandingTransactions) {
		// Shows the counter already reached, so a total set mid-import keeps the progress made so
		// far.
		super.topLevelTotal.setValue(new Integer(totalFiles));
		super.topLevelCompleted.setValue(new Integer(super.topLevelCounter));
	}
	
    /**
     * Sets the number of views of the current import file and shows the current view counter.
     * Shall never been called by the user of this class.
     */
    public void setCurrentImportFileViewCount(int viewCount) {
        super.subLevelTotal.setValue(new Integer(viewCount));
        super.subLevelCompleted.setValue(new Integer(super.subLevelCounter));
    }
    
    /**
     * Shows the current entity, view and import file, resets the individual progress
     * counter and sets the maximum of the individual progress bar.
     * Shall never been called by the user of this class.
     */
	public void setCurrentViewInfo(String entityName, String viewName, String importFileName, int maxProgressBarLength) {
		super.subLevelInfo.setValue(entityName + " / " + viewName + " / " + importFileName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The item counter restarts for each view. The bar maximum comes from the caller.
		super.progressBarCounter = 0;
		super.progressBar.setMaximum(maxProgressBarLength);
		
	}
	
	/**
	 * Shows the file that is currently imported.
	 * Shall never been called by the user of this class.
	 */
	public void setCurrentImportFile(File file) {
		super.topLevelInfo.setValue(file);
	}
	
	 AppACES_ImportProgressPage(AppACES_PageMediator mediator) {
	 	super(mediator);
	 	 	
	 	// The start button label is passed into the first line, so the instruction names that
	 	// button.
	 	super.firstLine.setText(AppUIManager.getLabelText(281479347831344L,AppUIManager.getLabelText(281479347831401L)));
	 	super.topLevelHeader.setText(AppUIManager.getLabelText(281479347831392L));
	 	super.topLevelCompleted.setText(AppUIManager.getLabelText(281479347831371L));
	 	super.topLevelInfo.setText(AppUIManager.getLabelText(281479347831395L));
	 	super.subLevelHeader.setText(AppUIManager.getLabelText(281479347831398L));
	 	super.subLevelCompleted.setText(AppUIManager.getLabelText(281479347831371L));
	 	super.subLevelInfo.setText(AppUIManager.getLabelText(281479347831395L));
	 	super.progressLabel.setText(AppUIManager.getLabelText(281479347831347L));
	 	super.startButton.setText(AppUIManager.getLabelText(281479347831401L));
	 	super.statusInfo.setText(AppUIManager.getLabelText(281479347831368L));
	 	 	
	 	super.startButton.addOnClick(new com.ms.wfc.core.EventHandler(this, "startImport"));
	 	// Start is enabled before any import has run.
	 	this.setStartAndTailButton(true);
	}
	
	/**
	 * 
	 * Increments the top level counter while it is below the total number of files
	 * and clears the sub level and the progress.
	 * Called when a file/form has been imported.
	 */
	public void incrementFileCounter() {
		Object value = super.topLevelTotal.getValue();
		if(value instanceof Number) {
			// The counter never exceeds the total. While no numeric total is set, it does not
			// advance.
			if(super.topLevelCounter < ((Number)value).intValue()) {
				super.topLevelCounter++;
				super.topLevelCompleted.setValue(new Integer(super.topLevelCounter));
			}
		}
		// A finished file also ends its view-level and item-level display.
		this.clearSubLevelAndProgress();
	}
	
	/**
	 * NOTE : Called when one single import view is finished.
	 */
	public void incrementViewCounter() {
		Object value = super.subLevelTotal.getValue();
		if(value instanceof Number) {
			if(super.subLevelCounter < ((Number)value).intValue()) {
				super.subLevelCounter++;
				super.subLevelCompleted.setValue(new Integer(super.subLevelCounter));			
			}
		}
		// Clears only the item progress; the view-level info stays.
		this.clearProgress();
	}		
	
	/**
	 *  Increments the counter of the individual progress bar by one and
	 *  updates the individual progress bar.
	 */
	public void incrementItemCounter() {
		// Not capped here. The bar maximum is set per view by setCurrentViewInfo.
		super.progressBarCounter++;
		super.progressBar.setValue(super.progressBarCounter);
	}
	
	
	/**
	 * Synchronized on the page, so overlapping calls run one after another.
	 */
	private synchronized void startImport(Object sender, com.ms.wfc.core.Event event) {

		try {
			// Navigation and Start are disabled before the worker exists, so no second import can
			// be started while it runs.
			this.setBackAndNext(false, false);
			this.setStartAndTailButton(false);
			this.clear();
			
			AppACES_ImportPageMediator mediator = (AppACES_ImportPageMediator)super.aMediator;
			super.workerThread = new
				AppImportWorkerThread(
					AppUIManager.getSession(),
					mediator.getLogFile(),
					mediator.getSelectedLogLevel(),
					mediator.getSelectedXmlFiles(),
					mediator.updateEntityIfAlreadyExists(),
					this
				);
			// first call to the worker
			super.cancelled = false;
			super.workerThread.start();
		}
		catch(Exception e) {
			AppUIManager.showErrorBox(e);
		}
		finally {
			// no worker was built, or it already finished: release it and re-enable the buttons
			if(super.workerThread == null || super.workerThread.isAlive() == false) {
				super.workerThread = null;
				this.setBackAndNext(true, false);
				this.setStartAndTailButton(true);
			}
		}
	}
	
}
