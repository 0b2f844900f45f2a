/*
 * Measures download speed on its own thread by reading SpeedUtils.downloadUrl until the stream
 * ends, a byte target chosen by network type is met, the test is stopped, or the rate stalls.
 * startTest sets the start time that getSpeed divides by, then starts the thread. The volatile
 * running flag links stopTest, isFinished and the read loop, which reports smoothed speed and
 * progress after each read.
 */
package com.rallario.speedtest.partner.speedtest;

import android.content.Context;
import android.net.TrafficStats;

import com.rallario.speedtest.config.AppConfig;
import com.rallario.speedtest.partner.SpeedUtils;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

public class SpeedTestThread extends Thread implements SpeedMeter {
	private static final String TAG = SpeedTestThread.class.getSimpleName();

	private URL url;
	private URLConnection connection = null;
	private byte[] buffer = new byte[1048576];
	private volatile boolean running = false;
	private SpeedListener listener = null;
	private int totalBytes = 0;
	private long startTime;
	private long endTime;
	private double speed = 0;
	private double progress = 0;
	private long startRxBytes = 0;
	private long endRxBytes = 0;

	/**
	 * One bucket per 1/22 of the target; getSpeed fills them in order and averages the filled
	 * ones.
	 */
	private Sample[] samples = new Sample[22];
	private double[] speeds = new double[22];
	private int sampleIndex = 0;
	private double maxSpeed = 0;

	// bytes to download for a complete test, by network type
	private static int getTargetBytes(Context context) {
		// Types 2, 3 and 4 get smaller targets; the target is re-read on each progress update, so
		// a network change mid-test moves it.
		int targetBytes = 2097152;
		switch(AppConfig.getNetworkType(context)) {
			case 2:
				targetBytes = 314572;
			break;
			case 3:
				targetBytes = 524288;
			break;
			case 4:
				targetBytes = 943718;
			break;
		}

		return targetBytes;
	}

	private Context context;
	public SpeedTestThread(Context context){
		this.context = context;
		for(int i =0;i < samples.length;i++){
			samples[i] = new Sample();
		}

	}

    private double updateProgress() {
		// Example: 262144 of 524288 bytes gives 0.5; the result is capped at 1.
		this.progress = this.totalBytes * 1.0 / getTargetBytes(context);
		if (this.progress > 1.0D) {
			this.progress = 1.0D;
		}
		return this.progress;
	}

	public final void setListener(SpeedListener listener) {
		this.listener = listener;
	}

	public final boolean startTest() {
		this.startRxBytes = TrafficStats.getTotalRxBytes();
		startTime = System.currentTimeMillis();
		this.running = true;

		samples[0].bytes = this.totalBytes;
		samples[0].time = this.startTime;

	    // While the thread is alive, a call only moves the start time and traffic baseline.
	    if(!isAlive()) {
	    	start();
	    	if (this.listener != null)
	    		this.listener.onStart();
	    	return false;
	    }
	    return false;
	}

	public final boolean stopTest() {
		// The loop sees this only after its current blocking read returns.
		this.running = false;
	    return false;
	  }

	public final double getSpeed() {
		this.endRxBytes = TrafficStats.getTotalRxBytes();
		this.endTime = System.currentTimeMillis();
		// Megabits per second in binary units: 1048576 bytes in 2000 ms is 524288 bytes/s,
		// /1024/1024 = 0.5, ×8 = 4.0.
		this.speed = this.totalBytes * 1.0 / ((this.endTime - this.startTime) / 1000D) / 1024.0D / 1024.0D * 8.0D;

		if(this.speed < 1000 && this.speed > this.maxSpeed){
			this.maxSpeed = this.speed;
		}

		// A bucket fills once bytes pass the next 1/22 of the target, 95325 bytes each for
		// 2097152, at most one per call; rates of 1000 or more, including Infinity at zero elapsed
		// time, are left out.
		if(this.totalBytes > (this.sampleIndex + 1) * (getTargetBytes(context)/22 * 1.0) && this.speed < 1000){
			if(this.sampleIndex >= 22){
				this.sampleIndex = 21;
			}
			this.speeds[this.sampleIndex] = this.speed;

			this.sampleIndex++;
			SpeedUtils.logMessage(TAG, "########## sampleIndex:" + this.sampleIndex);
		}
		double currentSpeed = 0;
		for(int i = 0; i < this.sampleIndex; i++){
			currentSpeed += speeds[i];
		}

		// Before the first bucket this is 0/0, NaN, which Math.round turns into 0, giving 0.0.
		currentSpeed /= this.sampleIndex;
		this.speed = currentSpeed;
		this.speed = Math.round(this.speed * 100.0) * 1.0 / 100.0;
	    return this.speed;
	  }

	public final boolean isFinished() {
	    return !this.running;
	  }

	public void run()
	{
	    BufferedInputStream input = null;
	    try {
	      this.url = new URL(SpeedUtils.downloadUrl);
	      this.connection = this.url.openConnection();
	      this.connection.setAllowUserInteraction(true);
	      this.connection.setUseCaches(false);
	      this.connection.setDoInput(true);
	      this.connection.setDoOutput(false);
	      this.connection.setConnectTimeout(10000);
	      this.connection.setReadTimeout(10000);

	      input = new BufferedInputStream(this.connection.getInputStream());
	      boolean finished = false;
	      while(!finished)
	      {
	    	  SpeedUtils.logMessage(TAG, "running : " + SpeedUtils.downloadUrl);
	    	  int currentByteLength = input.read(this.buffer, 0, this.buffer.length);
	          if(currentByteLength == -1){
	          	finished = true;
	          }

	          this.totalBytes += currentByteLength;
	          if(finished){
	        	  // A stream shorter than the target counts as complete: bytes are set to the
	        	  // target and progress to 1.
	        	  if (this.updateProgress() <  1.0) {
	        		  this.totalBytes = getTargetBytes(context);
	        		  this.progress = 1.0D;
	        	  }
	          }else{
	        	  if( this.updateProgress() >= 1.0D){
	        		  finished = true;
	        	  }
	          }
	          // A stop returns here without onFinish.
	          if (!this.running) {
	            return;
	          }

              // Network loss is only reported; it does not end the loop.
              if (!AppConfig.isNetworkConnected(context)) {
            	  if (this.listener != null) {
            		  this.listener.onNetworkLost();
            	  }
              }

	          if (this.listener != null) {
	        	  this.listener.onProgress(this.getSpeed(),  this.updateProgress());
	          }

	          long currentTime = System.currentTimeMillis();

	          // After 10 seconds, a rate of 0.01 or less is a stall, including when no bucket has
	          // filled yet: onError fires and running is cleared, so the next pass returns at the
	          // stop check without onFinish.
	          if(
	          currentTime - this.startTime > 10 * 1000 && this.getSpeed() <= 0.01){
	        	  if (this.listener != null) {
	        		  this.listener.onError();
	        	  }
	        	  this.running = false;
	          }
	      }

      this.running = false;
      input.close();

      if (this.listener != null) {
        this.getSpeed();
    	this.listener.onFinish();
      }

      SpeedUtils.logMessage(TAG, "###### All tasks are stoped: " + (this.endTime - this.startTime));
      super.run();
    }
    catch (Exception e) {
        // Any failure, such as a bad URL or a connect or read timeout, ends the test with onError.
        e.printStackTrace();
        if (this.listener != null) {
        	this.listener.onError();
        }
        this.running = false;
    }
    finally {
        // also on stop and on error, which leave the loop without the close above
        try { if (input != null) input.close(); } catch (Exception e) { }
    }
	}
}
