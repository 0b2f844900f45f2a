package com.rallario.speedtest.partner.speedtest;

/**
 * In SpeedTestThread, most of these calls come from the download thread.
 */
public abstract interface SpeedListener
{
  public abstract void onProgress(double speed, double progress);

  public abstract void onStart();

  public abstract void onFinish();

  public abstract void onStop();

  public abstract void onError();

  public abstract void onNetworkLost();
}
