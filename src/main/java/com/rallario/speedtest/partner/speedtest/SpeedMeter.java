package com.rallario.speedtest.partner.speedtest;

/**
 * Implemented by SpeedTestThread and by SpeedTestManager, which delegates to it.
 */
public abstract interface SpeedMeter
{
 public abstract double getSpeed();

 public abstract boolean isFinished();

 public abstract void setListener(SpeedListener listener);

 public abstract boolean startTest();

 public abstract boolean stopTest();
}
