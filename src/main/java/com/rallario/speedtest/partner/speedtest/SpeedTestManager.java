package com.rallario.speedtest.partner.speedtest;

import android.content.Context;

/**
 * obj is static, so every manager shares one test at a time.
 */
public final class SpeedTestManager implements SpeedMeter {
	private SpeedListener listener = null;
	private static SpeedMeter obj = null;
	private Context context;
	public SpeedTestManager(Context context){
		this.context = context;
	}
	public final void setListener(SpeedListener listener) {
		this.listener = listener;
	}

	public final boolean startTest() {
		// A new thread is built only when none exists or the previous one has finished.
		if(obj == null || obj.isFinished()){
			obj = new SpeedTestThread(context);
			obj.setListener(this.listener);
		}
		obj.startTest();
		return false;
	}

	public final boolean stopTest() {
		if(obj != null){
			obj.stopTest();
		}

		// onStop fires even when no test was running.
		if (this.listener != null) {
			this.listener.onStop();
		}

		// Dropping the thread makes the next startTest build a fresh one.
		obj = null;

	    return false;
	  }

	public final double getSpeed() {
		if(obj != null){
			return obj.getSpeed();
		}else{
			return 0.0;
		}

	  }

	public final boolean isFinished() {
		if(obj != null){
			return obj.isFinished();
		}else{
			return true;
		}

	  }
  }
