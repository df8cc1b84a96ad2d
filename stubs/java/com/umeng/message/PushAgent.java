/*
 * Stand-in for the Umeng push SDK (a hosted push service no registry here serves). The app
 * registers a handler for custom messages; deliverCustomMessage plays the push server's part and
 * hands a message text to that handler.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	/** Receives the text of each custom push message. */
	public interface CustomMessageHandler {
		void dealWithCustomMessage(Context context, String custom);
	}

	private static PushAgent instance;

	private final Context context;
	private CustomMessageHandler handler;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void setMessageHandler(CustomMessageHandler handler) {
		this.handler = handler;
	}

	/** The push server's part: delivers one custom message text to the registered handler. */
	public void deliverCustomMessage(String custom) {
		if (handler != null) {
			handler.dealWithCustomMessage(context, custom);
		}
	}
}
