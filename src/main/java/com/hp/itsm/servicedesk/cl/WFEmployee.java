package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.wf.AppEntity;

/** A record of the employees. */
public class WFEmployee extends AppEntity
{
}
