package com.hp.itsm.servicedesk.cl;

import com.hp.ifc.wf.AppEntity;

/** A record of the categories. */
public class WFCategory extends AppEntity
{
}
