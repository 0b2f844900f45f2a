/*
 * A frame layout that covers an activity with a promoted game and is its own click listener. A tap
 * logs a click event, opens the game's market URI in a new task, and then closes the full screen.
 */
package com.doodlemobile.gamecenter.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;

/**
 * Covers the activity with the promoted game's image; a tap opens the game's store page and
 * closes the full screen.
 */
public class DFullScreenLayout extends FrameLayout implements View.OnClickListener {
	private final Activity mActivity;
	private DFullScreenGame mGame = null;

	public DFullScreenLayout(Activity activity, AttributeSet attrs, DisplayMetrics metrics) {
		super(activity, attrs);
		mActivity = activity;
		setOnClickListener(this);
	}

	public void setFeatureGame(DFullScreenGame game) {
		mGame = game;
	}

	@Override
	public void onClick(View v) {
		try {
			if (mGame != null) {
				DoodleMobileAnaylise.logEvent(2, mGame.getMarketURI().split("=")[1], "Click",
						"FullScreen", false);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mGame.getMarketURI()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is outside the try, so the full screen closes even with no game set or a failed
		// launch.
		FullScreen.closeFullScreen();
	}
}
