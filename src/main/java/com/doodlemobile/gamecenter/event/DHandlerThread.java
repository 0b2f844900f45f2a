package com.doodlemobile.gamecenter.event;

import android.os.HandlerThread;

/**
 * The SDK's one background thread with a Looper, started on first use.
 */
public class DHandlerThread extends HandlerThread {
	private static DHandlerThread gInstance = null;

	private DHandlerThread() {
		super("DHandlerThread");
	}

	public static synchronized DHandlerThread getInstance() {
		if (gInstance == null) {
			gInstance = new DHandlerThread();
			gInstance.start();
		}
		return gInstance;
	}
}
