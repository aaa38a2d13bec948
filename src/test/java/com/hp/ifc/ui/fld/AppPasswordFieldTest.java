/*
 * Checks that the password field takes a value only when its confirmation entry matches. The enter
 * helper fills both edits, calls validate as leaving the field would, and a background click
 * answers the mismatch message if it appears. A mismatch clears both entries and leaves the value
 * null; a match reaches the field and the entity; two empty entries store null.
 */
package com.hp.ifc.ui.fld;

import static org.junit.Assert.*;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.IAppDataWindow;
import com.hp.ifc.ui.TestSupport;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppPasswordFieldTest
{
	static final long EMPLOYEE = 281484306677771L;
	static final AppOID PASSWORD = new AppOID(7000000103L);

	@BeforeClass
	public static void signIn() throws Exception
	{
		TestSupport.signIn();
	}

	/** Validates the field as leaving it does; true when the mismatch message was shown (and answered). */
	private static boolean enter(AppPasswordField f, String first, String second) throws Exception
	{
		Edit confirmation = null;
		// The confirmation edit is the AppEditField among the field's child controls; without one,
		// confirmation stays null and setText fails.
		for (Control c : f.getControls())
			if (c instanceof AppEditField)
				confirmation = (Edit) ((AppEditField) c).getDelegate();
		f.getDelegate().setText(first);
		confirmation.setText(second);
		boolean[] shown = new boolean[1];
		// clickLater waits up to 1500 ms for an OK button and sets shown[0] when it clicks one.
		Thread answer = TestSupport.clickLater("OK", 1500, shown);
		f.validate();
		answer.join();
		// After a mismatch both edits are expected empty; otherwise they keep what was typed.
		assertEquals(shown[0] ? "" : first, f.getDelegate().getText());
		assertEquals(shown[0] ? "" : second, confirmation.getText());
		return shown[0];
	}

	@Test
	public void passwordMustMatchItsConfirmation() throws Exception
	{
		IAppDataWindow w = AppUIManager.createDataWindow(AppObjectModel.getEntityInfo(EMPLOYEE));
		w.open((AppOID) null, false);
		AppPasswordField f = (AppPasswordField) w.getDataField(PASSWORD);

		assertTrue("two different entries are a mismatch", enter(f, "abc", "abd"));
		assertNull(f.getValue());

		assertFalse(enter(f, "s3cret", "s3cret"));
		assertEquals("s3cret", f.getValue());
		assertEquals("s3cret", w.getEntity().getValue(PASSWORD));

		assertFalse("two empty entries are no mismatch", enter(f, "", ""));
		assertNull(w.getEntity().getValue(PASSWORD));
		((com.ms.wfc.ui.Form) w).close();
	}
}
