package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.wf.AppEntity;

/** A record of the incidents. */
public class WFIncident extends AppEntity
{
}
