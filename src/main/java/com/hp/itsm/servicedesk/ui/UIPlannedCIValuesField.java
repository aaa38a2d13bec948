/*
 * Configures the generic attribute values field for planned CI values in a release. Each
 * getPosition method looks up an attribute's place in WFPlannedCIValue's attribute selection and
 * adds one, so a place of 2 gives position 3. A position of -1 marks a column the field does not
 * use, and each getAttrID method gives the attribute ID that matches its position. getSubSelection
 * returns that same selection, so the positions agree with the columns that are loaded.
 */
package com.hp.itsm.servicedesk.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.cpl.ald.AppAttributeValuesField;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.itsm.servicedesk.cl.WFPlannedCIValue;

/**
 * User interface field for planned CI values in release record 
 */
public class UIPlannedCIValuesField extends AppAttributeValuesField {
	public static final String REVISION = "$Revision: 3 $";

	protected short getPositionAttributeAggr() {
		return (short) (WFPlannedCIValue.getAttributeSelection().getPlace(new AppOID(281484265914370L)) + 1);
	}

	protected long getEntIDValues() {
		return 281484187009027L;
	}

	protected short getPositionValueCurrentPerson() {
		// No current-person column; template value and object ID likewise return -1, and
		// getAttrIDTemplateValue returns null.
		return -1;
	}

	protected long getAttrIDValueCurrentPerson() {
		return 281478300958846L;
	}

	protected short getPositionTemplateValue() {
		return -1;
	}

	protected short getPositionUseRelativeDate() {
		// Uses the same attribute ID that getAttrIDUseRelativeDate returns.
		return (short) (WFPlannedCIValue.getAttributeSelection().getPlace(new AppOID(281484290818050L)) + 1);
	}

	protected AppOID getAttrIDTemplateValue() {
		return null;
	}

	protected AppOID getAttrIDUseRelativeDate() {
		return new AppOID(281484290818050L);
	}

	protected short getPositionAttribute() {
		return (short) (WFPlannedCIValue.getAttributeSelection().getPlace(new AppOID(281484190089490L)) + 1);
	}

	protected long getAttrIDAttribute() {
		return 281484190089490L;
	}

	protected short getPositionMakeEmpty() {
		return (short) (WFPlannedCIValue.getAttributeSelection().getPlace(new AppOID(281484260737654L)) + 1);
	}

	protected AppOID getAttrIDMakeEmpty() {
		return new AppOID(281484260737654L);
	}

	protected short getPositionValue() {
		return (short) (WFPlannedCIValue.getAttributeSelection().getPlace(new AppOID(281484187009030L)) + 1);
	}

	protected long getAttrIDValue() {
		return 281484187009030L;
	}

	protected short getPositionRequired() {
		return (short) (WFPlannedCIValue.getAttributeSelection().getPlace(new AppOID(281484260737653L)) + 1);
	}

	protected AppOID getAttrIDRequired() {
		return new AppOID(281484260737653L);
	}

	protected AppEntityInfo getEntityInfoAuthorization() {
		AppEntityInfo einfo;
		// A general setting picks which of two entity infos is used for authorization checks.
		if (AppGeneralSettings.getValueAsBoolean(281485924565321L)) {
			einfo = AppObjectModel.getEntityInfo(new AppOID(556859410L));
		} else {
			einfo = AppObjectModel.getEntityInfo(new AppOID(796000260L));
		}
		return einfo;
	}

	protected short getPositionObjectID() {
		return -1;
	}

	protected short getPositionShowAttribute() {
		return (short) (WFPlannedCIValue.getAttributeSelection().getPlace(new AppOID(281484191072258L)) + 1);
	}

	protected short getPositionShowValue() {
		return (short) (WFPlannedCIValue.getAttributeSelection().getPlace(new AppOID(281484191072259L)) + 1);
	}

	protected long getAggrAttrIDAttribute() {
		return 281484265914370L;
	}

    public AppAttributeSelection getSubSelection(AppAttributeInfo pageattribute)
    {
        // The loaded columns must be this exact selection, because every position above is
        // computed from it.
        return WFPlannedCIValue.getAttributeSelection();
    }
}
