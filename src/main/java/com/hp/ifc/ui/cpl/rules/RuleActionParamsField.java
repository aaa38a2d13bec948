package com.hp.ifc.ui.cpl.rules;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppFieldArrowButton;
import com.hp.ifc.ui.AppStaticText;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppMemoField;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Edit;

import java.util.Vector;

/** The RuleActionParamsField class is a specialized field that allows the
 * programmer to enter a set of parameters for a rule action.
 * 
 */
public class RuleActionParamsField extends AppMemoField {

	/**
	 * Last text parsed or filled in; getActionParameters reparses only when the edit text differs
	 * from it.
	 */
	protected String sOriginalText;
	protected final AppFieldArrowButton bFields;

	protected Edit e;
	protected final AppStaticText lInsert;

	// the values included in the text of this field
	private AppRuleParameterInfo[] _actionParameters;
	// the entity driving this form
	private AppEntityInfo _entityInfo;

	public static final String REVISION = "$Revision: 11 $";

	/** Controls whether 64K fields are offered by the fields button.
	 */
	public void setShow64KField(boolean show) {
		// control the field, not the edit box...
		if (bFields != null) bFields.setShow64KField(show);
	}

	/** Set the context menu to be used for the lhs field.
	 */
	protected void setFieldContextMenu(ContextMenu menu) {
		bFields.setFieldContextMenu(menu);
	}

	/** Enables/Disables the Fields button and label
	 */
	public void setButtonEnabled(boolean enabled) {
		bFields.setEnabled(enabled);
		lInsert.setEnabled(enabled);
	}


	/** Returns the set of parameters in the field
	  * @see AppRuleParameterInfo
	  */
	public AppRuleParameterInfo[] getActionParameters() {
		// Parsed parameters are cached, so an unchanged text returns the same array, including the
		// one handed to fillActionParamsField.
		String s = e.getText();

		// check to see if we have to recalculate the parameters in the field...
		if (!s.equals(sOriginalText)) {
			_actionParameters = stringToParams(s, _entityInfo);
			sOriginalText = s;
		}

		return _actionParameters;
	}

	/** Creates a new RuleActionParamsField
	 */
	public RuleActionParamsField() {
		setContextMenu(null);
		setAnchor(12);

		setText(AppUIManager.getLabelText(416496L));

		// The memo field's delegate is an Edit, and this code relies on that for text, caret and
		// length control.
		e = (Edit)getDelegate();
		e.setMaxLength(1000);
		e.setHeight(getHeight() - 45);
		e.setWidth(getWidth());

		bFields = new AppFieldArrowButton(AppUIManager.getLabelText(2464153907L));

		bFields.setAnchor(10);
		bFields.setLocation(getWidth() - (AppUIManager.DEFAULT_LABEL_SIZE.x - 5), 50);
		bFields.setHeight(26);
		bFields.setWidth(100); // set a larger default width so that more path text is visible
		// allow abstract base attribute selection for entity types
		bFields.setEditReadOnly(true);
		bFields.setAbstractAllowed(true);
		bFields.setRequired(true);
		bFields.setMenuDepth(3);  // only allow selections of three deep
		bFields.setTabStop(false);
		// The field is made tall enough to end at the bottom of the fields button.
		setHeight(bFields.getBottom());

		this.add(bFields);

		lInsert = new AppStaticText();
		lInsert.setText(AppUIManager.getLabelText(281478306398210L) + ":");
		lInsert.setLocation(bFields.getLeft() - 50, bFields.getTop() + 2);

		lInsert.setAnchor(10);
		lInsert.setTabStop(false);

		add(lInsert);
	}

	/** Set the field to be readonly
	  */
	public void setReadonly(boolean readonly) {
		if (getReadonly() != readonly) {
			super.setReadonly(readonly);
			bFields.setEnabled(!readonly);
			lInsert.setEnabled(!readonly);
			e.setEnabled(!readonly);
		}
	}

	/** Sets the entity info to be used by the arrow button.
	 */
	public void setEntityInfo(AppEntityInfo info) {
		// info must not be null, and passing an equal entity leaves the button unchanged.
		if (!info.equals(_entityInfo)) {
			bFields.setEntityInfo(info);
			_entityInfo = info;
		}
	}

	/** Sets the text next to the text field
	*/
	protected void setEditLabelText(String txt) {
		setText(txt);
	}

	/** Sets the text next to the field button and moves the label by the given width.
	 *
	 */
	protected void setInsertLabelText(String txt, int adjust) {
		lInsert.setText(txt);
		// The label is placed adjust pixels left of the button and given that width, so it ends at
		// the button's left edge.
		lInsert.setLocation(bFields.getLeft() - adjust, bFields.getTop() + 2);
		lInsert.setWidth(adjust);
	}

	/** Adds the text changed event listener that inserts the selected field.
	 *
	 */
	protected void addInsertEventHandler() {
		// The handler is bound by method name, so insertText must keep its name and its (Object,
		// Event) signature.
		bFields.addOnTextChanged(new EventHandler(this, "insertText"));
	}

    // The 'Insert' text
	protected void setInsertLabelText(String txt) {
		lInsert.setText(txt);
	}

	/**
	 * Method to take in an AppRuleParameterInfo array, parse it and
	 * place that array into the appropriate text fields
	 *
	 */
	public void fillActionParamsField(AppRuleParameterInfo[] paramsArray) {

		// A null or empty array leaves both the text and the cached parameters unchanged.
		if (paramsArray != null && paramsArray.length > 0) {
			StringBuffer sb = new StringBuffer();
			int i;
			String preText, attText;
			for (i = 0; i < paramsArray.length; i++) {
				preText = paramsArray[i].getPreText();
				attText = paramsArray[i].getParamAttributeToString();

				sb.append(preText.equals("") ? "" : preText);
				// This builds the format stringToParams reads back. For example, preText "Due "
				// and attribute "DATE" give "Due [DATE]".
				sb.append(attText.equals("") ? "" : "[" + attText + "]");
			}
			// Storing the text as it was built keeps getActionParameters from reparsing it until
			// the user edits.
			sOriginalText = sb.toString();
			this.setValue(sOriginalText);// record what value was passed in

			_actionParameters = paramsArray;
		}
	}

	/*
	 * The method to call if you only want to control the button that opens the Fields menu
	 *
	 */
	public void setButtonVisible(boolean show) {
		bFields.setVisible(show);
		lInsert.setVisible(show);
		bFields.setEnabled(show);
		lInsert.setEnabled(show);
	}


	/**
	 * Method to grab the selection from the edit box,
	 * then place the string inbetween the brackets at that
	 * position.
	 * PRECONDITION: String to add is '[path]'.
	 * POSTCONDITION: Place the text into the parent field and
	 * move the selection start behind the added text.
	 */
	protected void insertText(Object target, Event evt) {
		String txt = bFields.getEditText();
		int startSelL = e.getSelectionStart();

		// The path is inserted at the selection start, and any selected text is kept.
		String beg_full_txt = e.getText().substring(0, startSelL);
		String end_full_txt = e.getText().substring(startSelL);

		e.setText(beg_full_txt + "[" + txt + "]" + end_full_txt);

		// Adding 2 covers the two brackets. For example, "ab" with the caret at 1 and txt "X"
		// gives "a[X]b" with the caret at 4.
		e.setSelectionStart(startSelL + txt.length() + 2);
	}

	/**
	 * Method that never allows for paths that start with
	 * SubEntitySets(s)
	 * i.e., COMPONENTS, INSTALLATIONS, REQUESTS, etc
	 */
	public void setNoEntitySetRefs(boolean nsrefs) {
		if (bFields != null) {
			bFields.setNoEntitySetRef(nsrefs);
		}
	}

	/** return if path cannot contain subentitysets (internal, client, remote.. sets)
	 */
	public boolean getNoEntitySetRefs() {
		return bFields.getNoEntitySetRef();
	}


	/**
	 * Method to take text and convert it to Rule Parameter Info
	 * so that it can be displayed in the appropriate manner
	 *
	 */
	protected AppRuleParameterInfo[] stringToParams(String text, AppEntityInfo entInfo) {
		// Plain text is split into parameters of at most 50 characters. For example, 120
		// characters with no brackets give three parameters of 50, 50 and 20.
		final int MAX_SZ = 50;
		// Null text gives null, and empty text gives an empty array.
		if (text == null) return null;

		// hold vector of objects, so that the contents can be
		// easily accessed by an array for each iteration....
		Vector rpi_vec = new Vector();

		String fText = text;                // hold the text, so that we can modify it slightly..
		int paramIdx = 0;                   // order of the parameters created
		int count = 0;                      // current position in the text

		while (count < fText.length()) {
			String preText = null;
			AppOID[] attrPath = null;

			// Check for a field name in the text
			int openIdx = fText.indexOf('[', count);
			/* check to see if the open bracket is within 50 characters of count or not....
			 * 		- if the distance is less than, then check the slot between count and openIdx
			 * 		- if not within range, then take the 50-character substring as text. */
			if (openIdx >= 0 && (openIdx - count) < MAX_SZ) { // we have possible markers
				// This is provisional. If the bracket does not resolve to a selectable path, the
				// plain text below replaces it, and the bracket becomes part of that text.
				preText = fText.substring(count, openIdx);
				int closeIdx = fText.indexOf(']', openIdx);
				if (closeIdx > 0) {
					// entInfo must not be null once a '[' lies within 50 characters of count.
					AppOID[][] attrs = entInfo.getAttribsSetFromAttributeName(fText.substring(openIdx + 1, closeIdx));

					// Only an attribute path that is selectable in the tree is used;
					// if none is, the text is kept as plain text.
					if (attrs != null) {
						AppOID[] oids = null;

						AppAttributeInfo aInfo;
						for (int i = 0; i < attrs.length; i++) {
							oids = attrs[i];
							if (oids != null && oids.length > 0) {
								aInfo = AppObjectModel.getAttributeInfo(oids[oids.length-1]);
								// The first path whose final attribute is selectable at its depth
								// wins, and later candidates are ignored.
								if (bFields.getAttributeIsSelectable(aInfo, bFields.getEntityInfo(), oids.length-1)) {
									attrPath = oids;
									break;
								}
							}
						}
					}

					// we have an oid array...
					if (attrPath != null) count = closeIdx + 1;
				}
			}
			if (attrPath == null) {
				// The plain text ends at the next '[', so that a reference after an unresolved one
				// is still found.
				int next = fText.indexOf('[', count + 1);
				int off = Math.min(next < 0 ? fText.length() : next, Math.min(fText.length(), count + MAX_SZ));
				preText = fText.substring(count, off);
				count = off;
			}

			// Index numbers go only to parameters that are added, so they run from 0 with no gaps.
			if (preText != null && preText.length() > 0 ||
				attrPath != null) {
				AppOID rpi_oid = AppOIDFactory.create();
				// Each parse creates new OIDs, so reparsing the same text gives parameters with
				// different ids.
				AppRuleParameterInfo rpiAdd = new AppRuleParameterInfo(rpi_oid, // oid to be set to something valid
				 									paramIdx++,
					 								preText,	// the preText that goes along with the field.
					 								attrPath);
				rpi_vec.addElement(rpiAdd);
			}
		}

		AppRuleParameterInfo[] params = new AppRuleParameterInfo[rpi_vec.size()];
		rpi_vec.copyInto(params);
		rpi_vec = null;

		return params;
	}

}
