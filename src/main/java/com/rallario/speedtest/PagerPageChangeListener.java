/*
 * Keeps the result pager's dot indicator in step with the selected page and records which way the
 * user swiped.
 */
package com.rallario.speedtest;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.UiStrings;
import com.flurry.android.FlurryAgent;

final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PagerPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Every dot is cleared first and then only the selected one gets the "on" drawable. The
        // indicator must have at least position + 1 children, all ImageViews, in page order.
        for (int i = 0; i < activity.pageIndicator.getChildCount(); i++) {
            ((ImageView) activity.pageIndicator.getChildAt(i)).setImageDrawable(null);
        }
        ((ImageView) activity.pageIndicator.getChildAt(position)).setImageResource(R.drawable.indicator_dot_on);
        SpeedUtils.logMessage(MainActivity.TAG, "position:" + position);
        // Landing on page 1 counts as a swipe from result to analysis; any other page, such as a
        // return to 0, counts as a swipe from analysis to result.
        if (position == 1) {
            FlurryAgent.onEvent(UiStrings.resultSwipeToAnalysisBtn);
            SpeedUtils.logMessage(MainActivity.TAG, UiStrings.resultSwipeToAnalysisBtn);
        } else {
            FlurryAgent.onEvent(UiStrings.analysisSwipeToResultBtn);
            SpeedUtils.logMessage(MainActivity.TAG, UiStrings.analysisSwipeToResultBtn);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

}
