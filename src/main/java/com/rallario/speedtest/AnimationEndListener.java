/*
 * Links the progress bar's animation to the result screen. When the animation ends it launches
 * ShowResultTask, which waits for the finished test's history entry before showing results.
 */
package com.rallario.speedtest;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final MainActivity activity;

    AnimationEndListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        new ShowResultTask(activity).execute((Void) null);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
