// A message about one entity record: its entity, its instance and a short information code.
package com.hp.ifc.net.mq;

public class AppEntityMessage implements IAppMessage
{
	private final long entityID;
	private final long instanceID;
	private final String information;

	public AppEntityMessage(long entityID, long instanceID, String information)
	{
		this.entityID = entityID;
		this.instanceID = instanceID;
		this.information = information;
	}

	public long getEntityID() { return entityID; }
	public long getInstanceID() { return instanceID; }
	public String getInformation() { return information; }

	public String toString()
	{
		return "AppEntityMessage[" + entityID + ", " + instanceID + ", " + information + "]";
	}
}
