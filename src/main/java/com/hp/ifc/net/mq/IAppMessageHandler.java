// Receives the messages of the queue it subscribed to; called off the UI thread.
package com.hp.ifc.net.mq;

public interface IAppMessageHandler
{
	void handleMessage(IAppMessage message);
}
