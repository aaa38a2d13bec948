package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.wf.AppEntity;

/** A record of the services. */
public class WFService extends AppEntity
{
}
