/*
 * Runs the configuration import wizard on temporary XML files and checks its closing summary, the
 * employee and category records it wrote, and its log file. The run helper starts a script thread
 * that steps through the wizard pages and adds the files. It can tick the update box or empty the
 * log file field, then starts the import and waits for Finish. The wizard itself is opened on the
 * event thread. The load helper queries the session by one attribute value so the tests can check
 * stored fields.
 */
package com.hp.ifc.ui.cpl.exportConfig;

import static org.junit.Assert.*;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.TestSupport;
import com.hp.ifc.ui.fld.AppEditField;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.ms.wfc.ui.ListBox;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppACES_ImportPageMediatorTest
{
	/**
	 * Entity and attribute keys of employee and category records as the assertions use them.
	 */
	static final long EMPLOYEE = 281484306677771L, NAME = 7000000101L, EMAIL = 7000000102L, CATEGORY = 7000000200L, TEXT = 7000000201L,
		PARENT = 7000000202L;

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
	}

	private static File file(String xml) throws Exception
	{
		// Each call writes the text to a new temporary file and returns that file for the wizard's
		// list.
		File f = File.createTempFile("config", ".xml");
		Files.writeString(f.toPath(), xml);
		return f;
	}

	private static File employee(String name, String email) throws Exception
	{
		// Builds a one-item Employee view with the given name and e-mail, inserted into the XML as
		// given.
		return file("<configuration><view entity=\"Employee\" name=\"Employees\"><item><Name>" + name + "</Name><Email>" + email
			+ "</Email></item></view></configuration>");
	}

	private static String run(boolean update, File... files) throws Exception
	{
		// Same as the full run with a log file kept.
		return run(update, true, files);
	}

	/** Runs the wizard on the files, updating existing records or not; returns the final page's message, or with no log file what View log says. */
	private static String run(boolean update, boolean log, File... files) throws Exception
	{
		// The script stores the message here; the caller reads it after join.
		String[] message = new String[1];
		Thread t = TestSupport.drive(() -> {
			JDialog d = TestSupport.dialog(5000);
			// The first Next leaves the opening page for the page with the file list.
			TestSupport.clickIn("Next >");
			ListBox list = TestSupport.control(d, ListBox.class);
			// The File objects are added directly to the list box on the event thread instead of
			// through a file dialog.
			TestSupport.onEdt(() -> {
				for (File f : files)
					list.addItem(f);
			});
			// The box is clicked only when updating is asked for; runs without update rely on its
			// starting state.
			if (update)
				TestSupport.onEdt(TestSupport.find(d, JCheckBox.class, "Update records that exist already", 2000)::doClick);
			AppEditField logFile = TestSupport.control(d, AppEditField.class);
			// Emptying the log file field is what makes View log answer with a message instead of
			// a log.
			if (!log)
				TestSupport.onEdt(() -> logFile.setValue(null));
			TestSupport.clickIn("Next >");
			TestSupport.clickIn("Start");
			AbstractButton finish = TestSupport.find(d, AbstractButton.class, "Finish", 2000);
			// Polls every 50 ms up to 200 times, about 10 seconds, for Finish to enable; if it
			// never does, the page is read anyway.
			for (int i = 0; i < 200 && !finish.isEnabled(); i++)
				Thread.sleep(50);
			// The summary label is the one whose text starts "Import ".
			TestSupport.onEdt(() -> message[0] = label(d, "Import "));
			if (!log) {
				TestSupport.clickIn("View log");
				JDialog m = TestSupport.next(d);
				// Without a log file the returned message comes from the dialog View log opens,
				// and that dialog is answered with OK.
				TestSupport.onEdt(() -> message[0] = label(m, "A value"));
				TestSupport.answerOK(d);
			}
			TestSupport.clickIn("Finish");
			return null;
		});
		// The wizard is opened only after the script is running, and this thread waits in join
		// until the script clicks Finish.
		TestSupport.onEdt(() -> new AppACES_ImportPageMediator().showDialog());
		t.join();
		return message[0];
	}

	/** The text of the label that starts so, e.g. the one that tells how the import ended. */
	private static String label(Container c, String start)
	{
		// Searches depth first and keeps the first match; once found is set, later components are
		// neither tested nor searched. Returns null when no label starts that way.
		String found = null;
		for (Component k : c.getComponents())
			if (found == null && k instanceof JLabel && ((JLabel) k).getText().startsWith(start))
				found = ((JLabel) k).getText();
			else if (found == null && k instanceof Container)
				found = label((Container) k, start);
		return found;
	}

	private static AppRecordset load(long entity, long attribute, Object value, long... attributes)
	{
		// Besides the fixed selection argument, each requested attribute is added in order, and
		// the tests read the first requested one at field 1.
		AppAttributeSelection sel = new AppAttributeSelection(21L);
		for (long a : attributes)
			sel.putValue(a);
		// Filters the entity's records to those whose attribute equals the value.
		return AppUIManager.getSession().getEntityHome(entity).load(sel, new AppWhere(attribute, value));
	}

	@Test(timeout = 60000)
	public void viewsOfItemsBecomeRecordsAndUnknownAttributesAreLoggedErrors() throws Exception
	{
		// The example configuration is read from the test resources.
		File example = new File(AppACES_ImportPageMediatorTest.class.getResource("/examples/configuration.xml").toURI());
		File unknown = file("<configuration><view entity=\"Employee\" name=\"Employees\"><item><Name>Ann Smith</Name><Phone>555</Phone></item>"
			+ "</view></configuration>");

		// The unknown Phone attribute is logged as the one error, and the existing Ann Smith as
		// the one warning; the example's records still load.
		assertEquals("Import done: 1 errors, 1 warnings.", run(false, example, unknown));
		// Three employee records are expected after the run.
		assertEquals(3, AppUIManager.getSession().getEntityHome(EMPLOYEE).load(new AppAttributeSelection(21L), new AppWhere()).getRecordCount());
		AppRecordset printer = load(CATEGORY, TEXT, "Printer", PARENT);
		// The Printer category's parent field must hold the value in the first field of the
		// Hardware category, tying the two records together.
		assertEquals(load(CATEGORY, TEXT, "Hardware").getField(0).getValue(), printer.getField(1).getValue());
		// The log is read from import.log in the user folder.
		String log = Files.readString(new File(AppSystem.getUserFolder(), "import.log").toPath());
		assertTrue(log.contains("unknown attribute 'Phone'"));
		assertTrue(log.contains("'Ann Smith' exists already"));
	}

	@Test(timeout = 60000)
	public void existingRecordsAreUpdatedOnlyWhenAskedAndAMalformedFileStopsTheImport() throws Exception
	{
		run(false, employee("Carl Berg", "carl@example.com"));
		// Importing Carl Berg again without update gives one warning and leaves the stored e-mail
		// unchanged.
		assertEquals("Import done: 0 errors, 1 warnings.", run(false, employee("Carl Berg", "carl.berg@example.com")));
		assertEquals("carl@example.com", load(EMPLOYEE, NAME, "Carl Berg", EMAIL).getField(1).getValue());

		// With update on, the malformed second file stops the import with one error, yet the first
		// file's update is kept.
		assertEquals("Import stopped: 1 errors, 0 warnings.", run(true, employee("Carl Berg", "carl.berg@example.com"), file("<configuration><view>")));
		assertEquals("carl.berg@example.com", load(EMPLOYEE, NAME, "Carl Berg", EMAIL).getField(1).getValue());
	}

	@Test(timeout = 60000)
	public void viewLogWithNoLogFileAsksForOne() throws Exception
	{
		// A run with the log field emptied returns the View log message.
		assertEquals("A value is required for Log file.", run(false, false, employee("Dan Ek", "dan@example.com")));
	}
}
