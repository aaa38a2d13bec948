package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.wf.AppEntity;

/** A record of the configuration items. */
public class WFConfigurationItem extends AppEntity
{
}
