/*
 * Guards the action button while the result controls slide in. Taps are disabled when the
 * animation starts; when it ends the button is clickable again and the intro layout is hidden.
 */
package com.rallario.speedtest;

import android.view.View;
import android.view.animation.Animation;

final class IntroAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    IntroAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.actionButton.setClickable(true);
        activity.introLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.actionButton.setClickable(false);
    }

}
