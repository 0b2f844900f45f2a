/*
 * Hosts the speed-test screen and holds the state that this package's listeners and tasks read and
 * change: views, animations, the test manager, the numeric UI state, lastHistory and historyReady.
 * onCreate starts server selection and the wait for a connection, wires every listener, and sizes
 * the dashboard, progress bar, bottom bar and logo from the screen width. A test runs from the
 * action button through SpeedTestTask, SpeedTestCallbacks and the progress bar's animation to
 * ShowResultTask; resetUi stops it at any point.
 */
package com.rallario.speedtest;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallario.speedtest.partner.PopupClickListener;
import com.rallario.speedtest.partner.ResultPagerAdapter;
import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.UiStrings;
import com.rallario.speedtest.partner.history.History;
import com.rallario.speedtest.partner.location.ServerSelector;
import com.rallario.speedtest.partner.speedtest.SpeedTestManager;
import com.rallario.speedtest.view.DashboardView;
import com.rallario.speedtest.view.PopupProgressBar;
import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.flurry.android.FlurryAgent;

public class MainActivity extends Activity{
	AlphaAnimation fadeAnimation;

	private Animation spinAnimation;

	private TextView subtitleText;

	private TextView titleText;

	ServerSelector serverSelector;

	Animation slideOutAnimation;

	LinearLayout loadingLayout;

	private ImageView logoImage;
	
	final static String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Numeric screen state: 3 until the network wait ends, 0 ready, 1 while a test runs, 2 while
	 * results are shown. The action button and the back key branch on it.
	 */
	UiState uiState;

	SpeedTestManager speedTester;

	/**
	 * Set by SpeedTestCallbacks.onFinish just before historyReady becomes true; ShowResultTask
	 * shows it only when it is non-null.
	 */
	History lastHistory = null;

	Animation slideInAnimation;

	LinearLayout introLayout;

	RelativeLayout controlsLayout;

	TextView actionText;

	ImageView actionButton;

	PopupProgressBar progressBar;

	DashboardView dashboard;

	private FrameLayout historyButton;

	private FrameLayout bottomLayout;

	private RelativeLayout bannerLayout = null;

	private FrameLayout toggleButtonLayout;

	ViewPager pager;

	LinearLayout pageIndicator;

	ResultPagerAdapter resultPagerAdapter;

	View overlayView = null;

	private PopupClickListener buttonListener;
	
    /**
     * Stops any running test and returns to the intro layout. Clearing historyReady first means a
     * later ShowResultTask waits for a fresh onFinish instead of showing the previous result.
     */
    final void resetUi() {
        historyReady = false;
        speedTester.stopTest();
        overlayView.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.GONE);
        introLayout.setVisibility(View.VISIBLE);
    }
    
	/**
	 * Set true only by SpeedTestCallbacks.onFinish, after lastHistory is stored. ShowResultTask's
	 * background step polls it every 20 ms, and every start, reset and resume sets it back to
	 * false.
	 */
	boolean historyReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Built before NetworkWaitTask runs because that task's background step starts it;
		// SpeedTestTask later polls its stage.
		serverSelector = new ServerSelector(this);
		// The task's onPostExecute uses views that are looked up further down. It is posted to the
		// main thread, so it cannot run before this onCreate returns.
		new NetworkWaitTask(this).execute((Void) null);
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		uiState = new UiState(this);
		speedTester = new SpeedTestManager(this);
		slideInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_top);
		fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeAnimation.setDuration(1000);
		slideInAnimation.setAnimationListener(new IntroAnimationListener(this));
		speedTester.setListener(new SpeedTestCallbacks(this));
		slideOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_top);
		loadingLayout = (LinearLayout) MainActivity.this
				.findViewById(R.id.loader_container);
		
		logoImage = (ImageView) MainActivity.this.findViewById(R.id.logo_img);
		
		spinAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
		logoImage.setAnimation(spinAnimation);
		spinAnimation.startNow();
		titleText = (TextView) MainActivity.this
				.findViewById(R.id.title_txt);
		subtitleText = (TextView) MainActivity.this
				.findViewById(R.id.subtitle_txt);
		introLayout = (LinearLayout) MainActivity.this
				.findViewById(R.id.container_intro);
		controlsLayout = (RelativeLayout) MainActivity.this
				.findViewById(R.id.container_controls);
		historyButton = (FrameLayout) MainActivity.this
				.findViewById(R.id.btn_history);
		progressBar = (PopupProgressBar) MainActivity.this
				.findViewById(R.id.progress_horizontal);
		actionText = (TextView) MainActivity.this
				.findViewById(R.id.btn_action_txt);
		dashboard = (DashboardView) MainActivity.this
				.findViewById(R.id.dashboard);
		toggleButtonLayout = (FrameLayout) MainActivity.this
				.findViewById(R.id.btn_toggle);
		actionButton = (ImageView) this.findViewById(R.id.btn_action);
		pager = (ViewPager) this.findViewById(R.id.result_pager);
		pageIndicator = ((LinearLayout) this
				.findViewById(R.id.indicator_xml_layoutId));
		resultPagerAdapter = new ResultPagerAdapter(this);
		pager.setAdapter(resultPagerAdapter);
		bottomLayout = (FrameLayout) MainActivity.this
				.findViewById(R.id.container_bottom);
		bannerLayout = (RelativeLayout) this.findViewById(R.id.banner_container);
		overlayView = MainActivity.this.findViewById(R.id.overlay_darker);
		pager.setOnPageChangeListener(new PagerPageChangeListener(this));
		actionButton.setOnClickListener(new ActionButtonClickListener(this));
		historyButton.setOnClickListener(new HistoryOpenClickListener(this));
		buttonListener = new PopupClickListener(this);
		toggleButtonLayout.setOnClickListener(buttonListener);
		progressBar.setAnimationListener(new AnimationEndListener(this));

		// Sizes below come from the raw pixel width. For example, width 480 gives a 126 px bottom
		// bar (480 / 3.8 truncated), a 432 px progress bar, a 384 px square dashboard, a 192 px
		// logo and text size 24.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		SpeedUtils.logMessage(TAG, "####### width:" + width);
		SpeedUtils.logMessage(TAG, "####### height:" + height);
		LinearLayout.LayoutParams layoutParams = null;
		float actionTextSize = 20.0f;
		int bottomLayoutHeight = (int) (width / 3.8);
		int progressBarHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		int progressBarWidth = (int) (width * 0.9);
		int dashboardWidth = (int) (width * 0.8);
		// Text size is the larger of 20 and 5% of the width, so screens under 400 px wide keep 20.
		if (20.0f > width * 0.05f) {
			actionTextSize = 20.0f;
		} else {
			actionTextSize = width * 0.05f;
		}

		layoutParams = (LinearLayout.LayoutParams) dashboard
				.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Size tweaks for a few specific screen resolutions
		if (width == 240 && height == 320) {
			// At 240x320 the dashboard shrinks to 144 px and the bottom bar to 54 px (240 / 4.4
			// truncated).
			dashboardWidth = (int) (width * 0.6);
			bottomLayoutHeight = (int) (width / 4.4);

			progressBar.useSmallScreen();
		} else if (width == 320 && height == 480) {
			dashboardWidth = (int) (width * 0.65);
			bottomLayoutHeight = (int) (width / 4.5);

		} else if (width == 800 && (height == 1232 || height == 1280)) {
			// For an 800 px width with a height of 1232 or 1280: a 640 px dashboard, a 160 px
			// bottom bar, a fixed 100 px progress bar height, and text size max(20, 80) = 80.
			dashboardWidth = (int) (width * 0.8);
			bottomLayoutHeight = width / 5;
			progressBarHeight = 100;
			layoutParams.bottomMargin = 50;
			if (20.0f > width * 0.1f) {
				actionTextSize = 20.0f;
			} else {
				actionTextSize = width * 0.1f;
			}
		}
		layoutParams.width = dashboardWidth;
		layoutParams.height = dashboardWidth;
		dashboard.setLayoutParams(layoutParams);
		layoutParams = (LinearLayout.LayoutParams) progressBar
				.getLayoutParams();
		layoutParams.width = progressBarWidth;
		layoutParams.height = progressBarHeight;
		layoutParams.bottomMargin = 10;
		progressBar.setLayoutParams(layoutParams);
		progressBar.invalidate();
		// Fresh params pin the bottom bar to the parent's bottom edge, replacing the ones it had
		// from the layout.
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				bottomLayoutHeight);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setLayoutParams(relativeLayoutParams);
		actionText.setTextSize(actionTextSize);
		ViewGroup.LayoutParams params = logoImage.getLayoutParams();
		params.width = dashboardWidth / 2;
		params.height = dashboardWidth / 2;
		logoImage.setLayoutParams(params);
		// When the cached network flag is false, the intro title and subtitle switch to the
		// network issue message; otherwise they keep the layout's text.
		if (SpeedUtils.getCachedValue(getApplicationContext())) {

		} else {
			titleText.setText(UiStrings.networkIssueTitle);
			subtitleText.setText(UiStrings.networkErrorMessage);
			
		}
	}
    @Override
    protected void onDestroy() {
        resetUi();
        super.onDestroy();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		SpeedUtils.logMessage(TAG,
				"###### uiState.state:" + uiState.state);
		// Back in any state other than 0, including 3 before the network wait ends, resets the
		// screen and is consumed; only state 0 falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && uiState.state != 0) {
			resetUi();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    @Override
    protected void onResume() {
        // Clearing historyReady and the overlay on resume makes a still-waiting ShowResultTask
        // wait for a new onFinish.
        historyReady = false;
        overlayView.setVisibility(View.GONE);
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        FlurryAgent.onStartSession(getApplicationContext(), UiStrings.apiKey);
        DoodleMobileAnaylise.onCreate(this, 1);
        super.onStart();
    }

    @Override
    protected void onStop() {
        DoodleMobileAnaylise.onStop(this);
        FlurryAgent.onEndSession(getApplicationContext());
        super.onStop();
    }
}
