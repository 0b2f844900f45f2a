/*
 * Callbacks a speed test uses to report progress, completion, stopping and failures.
 */
package com.rallario.speedtest.partner.speedtest;

public interface SpeedListener
{
  void onProgress(double speed, double progress);

  void onStart();

  void onFinish();

  void onStop();

  void onError();

  void onNetworkLost();
}
