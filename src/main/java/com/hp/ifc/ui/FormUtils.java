/*
 * Writes a data window's form contents as XML for printing. The OpenView root holds an info
 * element with header and footer text from the print info, then data/entity with one group per
 * form page. Each page attribute becomes a field, a table built from its grid for entity sets, or
 * the fields of a dependent referenced entity. Window painting is locked during the walk and
 * unlocked in finally; the writer is flushed and closed only when no exception escaped.
 */
package com.hp.ifc.ui;

import com.hp.ifc.io.AppXmlWriter;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.forms.AppPageInfo;
import com.hp.ifc.types.AppColor;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.print.AppPrintInfo;
import com.ms.wfc.app.Application;
import com.ms.win32.User32;

import java.io.IOException;
import java.io.OutputStream;

public final class FormUtils {
	public static final String		REVISION = "$Revision: 21 $";

	private FormUtils() {}

	public static void toXML(IAppDataWindow dataWindow, OutputStream os, AppPrintInfo pInfo) throws IOException  {
		//don't paint as this is a high speed thrashing operation.
 		User32.LockWindowUpdate(dataWindow.getHandle());
		AppXmlWriter w = new AppXmlWriter(os);
		try {
			w.startElement("OpenView");
			w.write("\n");
			w.startElement("info");
			w.attribute("header",pInfo.getHeader().getCenterText());
			w.attribute("headerright",pInfo.getHeader().getRightText());
			w.attribute("footer",pInfo.getFooter().getCenterText());
			w.startAttribute("headerStyle");
			// The header style carries the control background color.
			w.write("background:" + AppXmlWriter.toString(AppColor.CONTROL));
			w.endAttribute();
			w.endElement("info");
			w.write("\n");
			w.startElement("data");
			w.write("\n");
			w.startElement("entity");
			w.attribute("key",dataWindow.getEntityInfo().getID());
			w.attribute("caption",dataWindow.getEntityInfo().getText());
			w.write("\n");
			AppFormInfo fi = dataWindow.getFormInfo();
			// Without form info the entity element is written with no groups.
			if (fi != null) {
				AppPageInfo[] pInfos = fi.getPages();
				for (int i=0; i < pInfos.length; i++) {
					AppPageInfo pageInfo = pInfos[i];
					w.startElement("group");
					w.attribute("caption",pageInfo.toString());
					AppAttributeInfo[] aInfos = pageInfo.getAttributeInfos();
					for (int j=0; j < aInfos.length; j++) {
						// Pumps pending window messages once per attribute, so a long form keeps
						// the UI responsive while it exports.
						Application.doEvents(15);
						AppAttributeInfo aInfo = aInfos[j];
						if (aInfo == null || aInfo.getID() == null) {
							continue;
						}
						// table attribute
						if (aInfo.getSystemType() == AppAttributeInfo.ENTITY_SET) {
							IAppDataField field = dataWindow.getDataField(aInfo.getID());
							if (field == null) {
								continue;
							}
							// The grid delegate is filled from the entity's set value so that
							// fieldsToXML reads current rows.
							field.focusToDelegate();
							field.setValue(dataWindow.getEntity().getValue(aInfo.getID()));
							if (field != null && field.getDelegate() instanceof AppGridView) {
								AppGridView grid = (AppGridView)field.getDelegate();
								w.write("\n");
								w.startElement("table");
								w.attribute("caption",aInfo.getText());
								w.write("\n");
								ViewUtils.fieldsToXML(grid, pInfo, w);
								w.endElement("table");
							}
						} else if (aInfo.getSystemType() == AppAttributeInfo.REFERENCE && aInfo.isDependent()) {
							AppEntityInfo eInfo = aInfo.getEntityToInfo();
							// The role's default form for the referenced entity picks its
							// sub-attributes; without one, every attribute of that entity except
							// entity sets is written in its own order.
							AppFormInfo dFI = AppUIManager.getSession().getRoleInfo().getDefaultForm(eInfo);
							if (dFI == null) {
								AppAttributeInfo[] a2Infos = eInfo.getAttributes();
								for (int i2=0; i2 < a2Infos.length; i2++) {
									AppAttributeInfo a2Info = a2Infos[i2];
									if (a2Info == null || a2Info.getSystemType() == AppAttributeInfo.ENTITY_SET) {
										continue;
									}
									w.write("\n");
									w.startElement("field");
									w.attribute("key", a2Info.getID());
									w.attribute("caption", a2Info.getText());
									w.attribute("type",a2Info.getAttributeTypeName());
									// A two-element path reads the sub-attribute through the
									// reference; a null value becomes an empty field.
									String val = dataWindow.getEntity().getValueAsString(new AppOID[]{ aInfo.getID(), a2Info.getID() });
									val = (val==null)?"":ViewUtils.filter(val);
									w.write(val);
									w.endElement("field");
								}
							} else {
								AppOID[] aIDs = dFI.getAttributeIds();
								for (int i2=0; i2 < aIDs.length; i2++) {
									AppAttributeInfo a2Info = AppObjectModel.getAttributeInfo(aIDs[i2]);
									if (a2Info == null || a2Info.getSystemType() == AppAttributeInfo.ENTITY_SET) {
										continue;
									}
									w.write("\n");
									w.startElement("field");
									w.attribute("key", a2Info.getID());
									w.attribute("caption", a2Info.getText());
									w.attribute("type",a2Info.getAttributeTypeName());
									String val = dataWindow.getEntity().getValueAsString(new AppOID[]{ aInfo.getID(), a2Info.getID() });
									val = (val==null)?"":ViewUtils.filter(val);
									w.write(val);
									w.endElement("field");
								}
							}
						} else {
							w.write("\n");
							w.startElement("field");
							w.attribute("key", aInfo.getID());
							w.attribute("caption", aInfo.getText());
							w.attribute("type",aInfo.getAttributeTypeName());
							// Plain attribute: one field holding its string value.
							String val = dataWindow.getEntity().getValueAsString(aInfo.getID());
							// Values pass through ViewUtils.filter, which escapes them for XML.
							val = ViewUtils.filter(val);
							val = (val==null)?"":val;
							w.write(val);
							w.endElement("field");
						}
					}
					w.write("\n");
					w.endElement("group");
					
				}
			}
			w.write("\n");
			w.endElement("entity");
			w.write("\n");
			w.endElement("data");
			w.write("\n");
			w.endElement("OpenView");
		} finally {
			//paint the console..
			User32.LockWindowUpdate(0);
		}
		// Runs after the window is unlocked; if an exception escaped above, the writer is left
		// unflushed and open.
		w.flush();
		w.close();
	}
}
