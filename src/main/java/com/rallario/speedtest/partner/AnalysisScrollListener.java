/*
 * Logs an analytics event and a debug message from each scroll callback of the analysis list, so
 * one drag usually records the same event many times.
 */
package com.rallario.speedtest.partner;

import android.widget.AbsListView;

import com.flurry.android.FlurryAgent;

final class AnalysisScrollListener implements AbsListView.OnScrollListener {
  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Only the event name is sent, with no position or item count, so every scroll looks the same
    // in the analytics.
    FlurryAgent.onEvent(UiStrings.analysisRollBtn);
    SpeedUtils.logMessage(ResultPagerAdapter.logTag, UiStrings.analysisRollBtn);
  }

  /**
   * The adapter is stored in a package-private field, but neither callback here reads it.
   */
  AnalysisScrollListener(ResultPagerAdapter owner) {
    this.owner = owner;
  }

  final ResultPagerAdapter owner;
}
