package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.wf.AppEntity;

/** A record of the service calls. */
public class WFServiceCall extends AppEntity
{
}
