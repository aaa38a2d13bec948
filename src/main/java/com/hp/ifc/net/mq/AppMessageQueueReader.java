// Hands the server's queued notifications to the subscribers, in order, on a background thread.
package com.hp.ifc.net.mq;

import com.hp.ifc.util.AppLog;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppMessageQueueReader
{
	private static final CopyOnWriteArrayList<IAppMessageHandler> handlers = new CopyOnWriteArrayList<>();
	private static final ExecutorService reader = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "message queue reader");
		t.setDaemon(true);
		return t;
	});

	private AppMessageQueueReader() {}

	public static void subscribe(IAppMessageHandler handler) { handlers.addIfAbsent(handler); }

	/** Delivers the message to every subscriber; returns at once. */
	public static void post(IAppMessage message)
	{
		reader.execute(() -> {
			for (IAppMessageHandler h : handlers) {
				try {
					h.handleMessage(message);
				} catch (RuntimeException e) {
					AppLog.log("MessageQueue", e);
				}
			}
		});
	}
}
