/*
 * Mutable holder for one download sample's time, traffic total, duration and bytes.
 */
package com.rallario.speedtest.partner.speedtest;

final class Sample {
  long time = 0L;
  long rxTotal = 0L;
  long duration = 0L;
  long bytes = 0L;
}
