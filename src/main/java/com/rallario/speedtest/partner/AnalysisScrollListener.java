package com.rallario.speedtest.partner;

import android.widget.AbsListView;

import com.flurry.android.FlurryAgent;

/**
 * onScroll fires repeatedly while the list moves, so the roll event is reported many times per
 * gesture.
 */
final class AnalysisScrollListener implements AbsListView.OnScrollListener {
  @Override
  public final void onScrollStateChanged(AbsListView absListView, int i) {

  }

  @Override
  public final void onScroll(AbsListView absListView, int i, int j, int k) {
    FlurryAgent.onEvent(UiStrings.analysisRollBtn);
    SpeedUtils.logMessage(ResultPagerAdapter.logTag, UiStrings.analysisRollBtn);
  }

  AnalysisScrollListener(ResultPagerAdapter owner) {
    this.owner = owner;
  }

  final ResultPagerAdapter owner;
}
