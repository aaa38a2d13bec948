// A notification from the server's message queue.
package com.hp.ifc.net.mq;

public interface IAppMessage extends java.io.Serializable
{
}
