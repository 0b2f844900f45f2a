package com.rallario.speedtest.partner.speedtest;

import android.content.Context;

/**
 * currentTest is static, so every manager shares one test at a time.
 */
public final class SpeedTestManager implements SpeedMeter {
	private SpeedListener listener = null;
	private static SpeedMeter currentTest = null;
	private Context context;
	public SpeedTestManager(Context context){
		this.context = context;
	}
	public final void setListener(SpeedListener listener) {
		this.listener = listener;
	}

	public final boolean startTest() {
		// A new thread is built only when none exists or the previous one has finished.
		if(currentTest == null || currentTest.isFinished()){
			currentTest = new SpeedTestThread(context);
			currentTest.setListener(this.listener);
		}
		currentTest.startTest();
		return false;
	}

	public final boolean stopTest() {
		if(currentTest != null){
			currentTest.stopTest();
		}

		// onStop fires even when no test was running.
		if (this.listener != null) {
			this.listener.onStop();
		}

		// Dropping the thread makes the next startTest build a fresh one.
		currentTest = null;

	    return false;
	  }

	public final double getSpeed() {
		if(currentTest != null){
			return currentTest.getSpeed();
		}else{
			return 0.0;
		}

	  }

	public final boolean isFinished() {
		if(currentTest != null){
			return currentTest.isFinished();
		}else{
			return true;
		}

	  }
  }
