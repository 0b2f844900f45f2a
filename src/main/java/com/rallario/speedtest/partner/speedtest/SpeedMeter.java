/*
 * Contract for starting, stopping and polling a download speed test.
 */
package com.rallario.speedtest.partner.speedtest;

public interface SpeedMeter
{
 double getSpeed();

 boolean isFinished();

 void setListener(SpeedListener listener);

 boolean startTest();

 boolean stopTest();
}
