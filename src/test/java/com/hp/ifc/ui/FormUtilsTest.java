/*
 * Checks Print in data windows. A saved call, with an e-mail and an attachment container, and then
 * a service with a dependent outage are each opened in a window and printed. The written XML file
 * is then parsed and queried with XPath. The assertions cover the entity caption, the number of
 * groups, field values by attribute key, the rows of the e-mail table, and values of dependent
 * records. Text holding < > and & must come back unchanged, which shows it was escaped when
 * written. print starts a second thread that answers the message the window shows after writing.
 */
package com.hp.ifc.ui;

import static org.junit.Assert.*;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.IAppEntity;
import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

public class FormUtilsTest
{
	static final long CALL = 7000000300L, DESCRIPTION = 7000000302L, EMAILS = 7000000309L, ATTACHMENTS = 7000000310L;
	static final long SUBJECT = 7000000601L, CONTAINER = 7000000700L, HAS_ATTACHMENTS = 899743748L;
	static final long SERVICE = 281478453133419L, OUTAGE_OF_SERVICE = 7000000503L, OUTAGE = 7000001600L, OUTAGE_START = 281481180872720L;

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
	}

	@Test
	public void printWritesPagesFieldsTablesAndSubEntities() throws Exception
	{
		IAppEntity call = AppUIManager.getSession().getEntityHome(CALL).openNew(null);
		// The markup characters would break the parse, or alter the value, if printing wrote them
		// without escaping.
		call.setValue(DESCRIPTION, "Printer <jammed> & smoking");
		call.getValueAsSet(EMAILS).addNew(null).setValue(SUBJECT, "Re: toner & paper");
		IAppEntity attachments = AppUIManager.getSession().getEntityHome(CONTAINER).openNew(null);
		attachments.setValue(HAS_ATTACHMENTS, Boolean.TRUE);
		call.setValue(ATTACHMENTS, attachments);
		call.saveEdit();

		IAppDataWindow w = AppUIManager.createDataWindow(AppObjectModel.getEntityInfo(CALL));
		w.open(call.getID(), false);
		javax.swing.JTextField description = TestSupport.find(null, javax.swing.JTextField.class, "Printer <jammed> & smoking", 2000);
		// The assertion later expects the typed text, so printing takes the field's current text
		// rather than the value saved with the record.
		TestSupport.onEdt(() -> description.setText("Printer <jammed> & smoking, typed")); // still being typed: the focus stays
		// print only parses, so the window must write to exactly this path: the temp folder, a
		// prefix and the record id.
		Document doc = print(new File(AppSystem.getTempFolder(), "ServiceCall-" + call.getID() + ".xml"));
		XPath x = XPathFactory.newInstance().newXPath();
		assertEquals("Service call", x.evaluate("/OpenView/data/entity/@caption", doc));
		assertEquals("2", x.evaluate("count(//group)", doc));
		assertEquals("Printer <jammed> & smoking, typed", x.evaluate("//group[@caption='General']/field[@key='7000000302']", doc));
		assertEquals("1", x.evaluate("count(//group[@caption='E-mails']/table[@caption='E-mails']//row)", doc));
		assertTrue(x.evaluate("//table//row", doc).contains("Re: toner & paper"));
		// The container's flag is printed as a field inside the E-mails group.
		assertEquals("the dependent attachments' values", "true", x.evaluate("//group[@caption='E-mails']/field[@key='899743748']", doc));
		((com.ms.wfc.ui.Form) w).close();

		IAppEntity service = AppUIManager.getSession().getEntityHome(SERVICE).openNew(null);
		service.setValue(281478432555121L, "Mail");
		IAppEntity outage = AppUIManager.getSession().getEntityHome(OUTAGE).openNew(null);
		// The outage's text is set on the dependent record, so the escaping of dependent values is
		// tested apart from the call's own fields.
		outage.setValue(OUTAGE_START, "<Monday> & later");
		service.setValue(OUTAGE_OF_SERVICE, outage);
		service.saveEdit();
		w = AppUIManager.createDataWindow(AppObjectModel.getEntityInfo(SERVICE));
		w.open(service.getID(), false);
		doc = print(new File(AppSystem.getTempFolder(), "Service-" + service.getID() + ".xml"));
		assertEquals("a dependent record's text is escaped too", "<Monday> & later", x.evaluate("//field[@key='281481180872720']", doc));
		((com.ms.wfc.ui.Form) w).close();
	}

	/** Clicks Print in the showing data window, answers its message and reads the file it wrote. */
	private static Document print(File file) throws Exception
	{
		boolean[] told = new boolean[1];
		// The answering thread must start before the click: click waits on invokeAndWait for
		// doClick, which does not return while the modal message is open.
		Thread answer = TestSupport.clickLater("OK", 5000, told);
		assertTrue(TestSupport.click("Print", 2000));
		// Joining makes sure told[0] has been written before it is read.
		answer.join();
		assertTrue("the window says where it printed to", told[0]);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}
}
