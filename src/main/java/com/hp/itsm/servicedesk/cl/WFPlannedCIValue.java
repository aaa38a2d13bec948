package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntity;

/** A value that a release plans for an attribute of configuration items. */
public class WFPlannedCIValue extends AppEntity
{
	/** The attributes of a planned value, in the order of the columns that show them. */
	public static AppAttributeSelection getAttributeSelection()
	{
		AppAttributeSelection s = new AppAttributeSelection();
		for (long a : new long[] { 281484191072258L, 281484191072259L, 281484260737653L, 281484260737654L, 281484290818050L,
			281484190089490L, 281484187009030L, 281484265914370L })
			s.putValue(a);
		return s;
	}
}
