package com.hp.ifc.rep.exportConfig;

import java.io.File;

/**
 * Follows an import: the files, views and items it has done, its errors and warnings, and its end;
 * it tells the import whether to stop. Called on the import's thread.
 */
public interface IAppInsertionMonitor
{
	void setTotalImportFiles(int totalFiles, int filesInOutstandingTransactions);
	void setCurrentImportFile(File file);
	void setCurrentImportFileViewCount(int viewCount);
	void setCurrentViewInfo(String entityName, String viewName, String importFileName, int maxProgressBarLength);
	void incrementItemCounter();
	void incrementViewCounter();
	void incrementFileCounter();
	void error(String text);
	void warning(String text);
	/** True when the import is to stop before its next item. */
	boolean cancelDispatchedToWorker();
	/** The import ended: 0 done, 3 cancelled, 4 stopped by a file that cannot be read. */
	void finished(int exitCode);
}
