/*
 * Runs on the background looper. When DownRunnable reports success while an instance exists and
 * nothing is showing, it forwards message 2 to the main-thread handler so the view is built on the
 * UI thread.
 */
package com.doodlemobile.gamecenter.fullscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.doodlemobile.gamecenter.utils.DGlobalParams;

class DMHandler extends Handler {
	final FullScreen fullScreen;

	DMHandler(FullScreen fullScreen, Looper looper) {
		super(looper);
		this.fullScreen = fullScreen;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if(msg.what == DGlobalParams.Client_SUCCESS && FullScreen.gInstance != null && !FullScreen.mIsShowing) {
				fullScreen.mainHandler.sendEmptyMessage(2);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
