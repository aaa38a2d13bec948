package com.hp.itsm.servicedesk.ui;

import com.hp.idk.rep.AttachedItem;
import com.hp.ifc.io.AppFile;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.io.File;
import java.io.IOException;

/**
 * User interface command for Forwarding eMails
 */
public class UIForwardEmailSCAction extends UIEmailSCAction
{
	/**
	 * Copies the attachments of one entity over to another one
	 * @param paramFrom Entity from which it is necessary to copy attachments
	 * @param paramTo Entity to which copy attachments
	 */
	protected void copyOverAttachments(IAppEntity paramFrom, IAppEntity paramTo){
		// If either entity or either attachment set is null, nothing is copied and the
		// has-attachments flag is left unchanged.
		if(paramFrom != null && paramTo != null){
			IAppEntitySet paramSetFrom = paramFrom.getValueAsSet(906297345L /*Attachment*/);
			IAppEntitySet paramSetTo = paramTo.getValueAsSet(906297345L /*Attachment*/);
			if(paramSetFrom != null && paramSetTo != null){
				AppOID[] paramIds = paramSetFrom.getIdList();
				int nCount = paramIds == null ? 0 : paramIds.length;
				// One selection is used both to open each source attachment and to create each new
				// one.
				AppAttributeSelection compositeSelection = new AppAttributeSelection();
				compositeSelection.putValue(281479567769727L);
				compositeSelection.putValue(281479588020351L);
				compositeSelection.putValue(906297349L);
				compositeSelection.putValue(899743755L /*File location*/);
				compositeSelection.putValue(633318783189088L, new AppAttributeSelection(633318783189087L));
				// Unique folder below the temporary folder, named by the current UTC time
				String strTemporaryFolder = AppFile.addSeparator(AppSystem.getTempFolder());
				String strTemporaryFolderUnique = AppFile.addSeparator(AppTimeZone.getCurrentUTC().toLong()+"");
				String strNewFolder = strTemporaryFolder + strTemporaryFolderUnique;
				try{
					AppFile.createDirectories(strNewFolder);
				}
				catch (IOException e){
				}
				for(int i = 0; i < nCount; i++){
					AttachedItem paramEntity = (AttachedItem) paramSetFrom.open(paramIds[i], compositeSelection);
					// The attachment server's file is the copy source. The new attachment's file
					// location is the copy target.
					String strSourceFile = paramEntity.getFileFromAttachmentServer();
					
					// The attachment's attribute value is appended to the unique folder. Any
					// result resolving outside that folder is skipped. For example, "..\x.txt"
					// under "C:\Temp\123\" resolves to "C:\Temp\x.txt".
					String strFilePath = strNewFolder + paramEntity.getValueAsString(281479567769727L); 
					if(!isInsideFolder(strNewFolder, strFilePath)){
						continue;
					}
					
					try{
						AppFile.copyOver(strSourceFile, strFilePath);
					}
					catch (IOException e){
						// A file that cannot be copied is reported and gets no attachment.
						AppUIManager.showErrorBox(e);
						continue;
					}
					
					((AttachedItem) paramSetTo.addNew(compositeSelection)).setValue(899743755L /*File location*/, strFilePath, false);
				}
				// nCount counts source IDs, so the flag is true even when entries were skipped by
				// the folder check or a failed copy.
				paramTo.setValue(899743748L /* has Attachments */, new Boolean (nCount>0));
			}
		}
	}

	/**
	 * Checks whether a file path lies inside the given folder
	 * @param paramFolder folder that has to contain the file
	 * @param paramPath path of the file
	 * @return true if the file lies inside the folder
	 */
	private static boolean isInsideFolder(String paramFolder, String paramPath){
		try{
			String strBase = new File(paramFolder).getCanonicalPath();
			String strTarget = new File(paramPath).getCanonicalPath();
			// Canonical paths resolve ".." and links before comparing. The separator is added so
			// that a base of "/tmp/12" does not accept "/tmp/123/a".
			return strTarget.startsWith(strBase.endsWith(File.separator) ? strBase : strBase + File.separator);
		}
		catch (IOException e){
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

	/**
	 * Returns constant from resource file used to prefix subject of outgoing eMail message
	 * @return message subject prefix
	 */
	protected String subjectPrefix(){
		return AppUIManager.getLabelText(633318790660190L /*$Fwd*/);
	}
}
