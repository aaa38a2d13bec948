// Told when the user's time zone changes.
package com.hp.ifc.sys;

public interface IAppTimeZoneListener
{
	void timeZoneChanged();
}
