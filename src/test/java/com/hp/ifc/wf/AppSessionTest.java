/*
 * Tests the workflow session against a new data folder for every test: signIn creates a temporary
 * folder and points the app.home property at it before signing in. One test closes the session,
 * copies the server files into another folder and signs in there to find a saved employee again.
 * The others check a criterion that joins a value list with a negated term, and parameter filling
 * in a message.
 */
package com.hp.ifc.wf;

import static org.junit.Assert.*;

import com.hp.ifc.rep.AppMsg;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppSessionTest
{
	static final long EMPLOYEE = 281484306677771L, NAME = 7000000101L, LOGIN = 281484306677774L;

	/**
	 * The folder is not registered as a JUnit rule, so create() is called by hand in signIn.
	 */
	private final TemporaryFolder folder = new TemporaryFolder();
	private AppSession session;

	@Before
	public void signIn() throws Exception
	{
		folder.create();
		System.setProperty("app.home", folder.getRoot().getPath());
		session = AppSession.signIn();
	}

	private AppOID save(String name, String login)
	{
		IAppEntity e = session.getEntityHome(EMPLOYEE).openNew(null);
		e.setValue(NAME, name);
		e.setValue(LOGIN, login);
		e.saveEdit();
		return e.getID();
	}

	private List<String> names(AppWhere where)
	{
		// Loads only the NAME attribute, so field 0 of each record is the name; a null where loads
		// every employee, as the last assertion of whereJoinsInNotAndAnd relies on.
		AppRecordset rs = session.getEntityHome(EMPLOYEE).load(new AppAttributeSelection(NAME), where);
		List<String> names = new ArrayList<>();
		for (rs.moveFirst(); !rs.getEOF(); rs.moveNext())
			names.add(rs.getField(0).getString());
		return names;
	}

	@Test
	public void savedEntityIsFoundAfterTheSessionIsReopened() throws Exception
	{
		AppOID id = save("Ann Smith", "ann");
		session.close();
		// A new data folder holding the server's files makes a new server read them back.
		File copy = folder.newFolder("copy", "server");
		for (File f : new File(folder.getRoot(), "server").listFiles())
			Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
		// app.home becomes the parent of copy, whose "server" subfolder holds the copied files.
		System.setProperty("app.home", copy.getParent());
		session = AppSession.signIn();

		// Looks the employee up by login in the reopened session; exactly one record must match
		// and its first field must equal the saved id.
		AppRecordset rs = session.getEntityHome(EMPLOYEE).load(new AppAttributeSelection(21L), new AppWhere(LOGIN, "ann"));
		assertEquals(1, rs.getRecordCount());
		assertTrue(id.equals(rs.getField(0).getLong()));
		assertEquals("Ann Smith", session.getEntityHome(EMPLOYEE).open(id).getValueAsString(NAME));
	}

	@Test
	public void whereJoinsInNotAndAnd()
	{
		save("Ann", "ann");
		save("Bob", "bob");
		save("Cy", "cy");
		save("Di", "di");
		// The list admits ann, bob and cy; ANDed with the negated bob term, only Ann and Cy
		// remain, and Di never matched the list.
		AppWhere where = new AppWhere(LOGIN, new Object[] { "ann", "bob", "cy" });
		AppCriterium notBob = new AppCriterium(LOGIN, "bob");
		notBob.setNegator(true);
		where.putValue(AppWhere.AND, notBob);
		assertEquals(List.of("Ann", "Cy"), names(where));
		assertEquals(List.of("Ann", "Bob", "Cy", "Di"), names(null));
	}

	@Test
	public void messageParametersAreFilledIn()
	{
		// The argument 3 fills the message's parameter.
		assertEquals("Delete the 3 selected items?", AppMsg.translate(155020L, null, null, Integer.valueOf(3)));
	}
}
