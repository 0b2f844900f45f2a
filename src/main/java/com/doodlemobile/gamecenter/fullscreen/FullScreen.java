/*
 * Shows a timed full-screen promotion image over the calling activity. showFullScreen sets up a
 * single static instance and posts DownRunnable to a background handler thread. On success,
 * DMHandler sends message 2 to mainHandler, which either shows the view at once or waits out the
 * rest of the delay through delayShowHandler. displayFullScreen adds the layout and image, fades
 * the image in and schedules dismissHandler after the show time, and closeFullScreen hides the
 * view and drops the instance. The static mIsShowing flag gates both handlers.
 */
package com.doodlemobile.gamecenter.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.doodlemobile.gamecenter.DoodleMobileAnaylise;
import com.doodlemobile.gamecenter.event.DHandlerThread;
import com.doodlemobile.gamecenter.net.DNetworkStatus;
import com.doodlemobile.gamecenter.utils.DGlobalParams;

public class FullScreen {
	
	/**
	 * show full screen cross promotion for the default showTime of 10 seconds
	 * 
	 * @param c the activity that wants to show the full screen
	 */
	public static void showFullScreen(Context c){
		showFullScreen(c, DEFAULT_SHOWTIME, true, 1);
	}
	
	/**
	 * @param c the activity that wants to show the full screen
	 * @param showTime the time in second that the full screen will show in display
	 */
	public static void showFullScreen(Context c, int showTime){
		showFullScreen(c, showTime, true, 1);
	}
	
	/**
	 * c must be an Activity, because the cast fails otherwise and the exception is caught. Each
	 * call resets the start time and mIsShowing, reuses any existing instance, and creates a fresh
	 * DMHandler on the shared handler thread.
	 */
	public static void showFullScreen(Context c, int showTime, boolean isDelay, int delayDisplayTime){
		// if has no network, show nothing
		if(!DNetworkStatus.isNetworkAvailable(c)) {
			Log.w(TAG, "no network to download fullscreen image");
			return;
		}
		
		startShowFullScreenTime = System.currentTimeMillis();
		mIsShowing = false;
		try{
			if(gInstance == null) {
				gInstance = new FullScreen();
				gInstance.mDownloadImage = new DDownFullScreenImage(c);
			}
			
			if(gInstance != null) {
				gInstance.mShowTime = showTime;
				gInstance.mIsDelay = isDelay;
				// A zero or negative delay becomes 0, so the view appears as soon as the download
				// finishes.
				gInstance.mDelayTime = delayDisplayTime > 0 ? delayDisplayTime : 0;
				gInstance.mIsRequestConnServer = true;
				gInstance.mActivity = (Activity) c;
				
				// Orientation must be known before the download starts, because connectServer
				// picks the landscape image name through isLandscape.
				gInstance.adjustScreenOrientation(gInstance.mActivity);

				final DHandlerThread mDHandlerThread = DHandlerThread.getInstance();
				gInstance.dmHandler = new DMHandler(gInstance, mDHandlerThread.getLooper());
				gInstance.dmHandler.post(new DownRunnable(gInstance));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final int DEFAULT_SHOWTIME = 10;
	private static final int MSG = 12321;
	private static final String TAG = "FullScreen";
	private int mShowTime = DEFAULT_SHOWTIME;
	DMHandler dmHandler = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the instance, which is
	 * the UI thread when an activity calls showFullScreen.
	 */
	Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {				
				if(msg.what == 2) {
					if(gInstance != null && gInstance.mIsDelay) {
						// The remaining delay is the configured seconds minus the whole seconds
						// already elapsed. For example, with 5 s configured and 3.7 s elapsed, 5 -
						// 3 = 2 s remain.
						int delayWait = gInstance.mDelayTime - (int) ((System.currentTimeMillis() - startShowFullScreenTime) / 1000);
						if(delayWait <= 0) delayWait = 0;
						// mIsDelay is cleared first so that delayShowHandler treats its message as
						// ready to display.
						gInstance.mIsDelay = false;
						gInstance.delayShowHandler.sendEmptyMessageDelayed(0, delayWait * 1000);
					}else {
						displayFullScreen();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	int res = DGlobalParams.Client_ERROR;
	static long startShowFullScreenTime = 0;
	Activity mActivity = null;
	DDownFullScreenImage mDownloadImage = null;
	DFullScreenGame mFSGame = null;
	private DFullScreenLayout mFSLayout = null;
	private DisplayMetrics mMetrics = null;
	int mDelayTime = 5;// second
	boolean mIsDelay = false;
	Handler delayShowHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				// Three outcomes are possible. With no pending delay and nothing showing, it
				// displays. With no pending delay but something showing, it retries every 50 ms
				// until mIsShowing clears. With mIsDelay still set, nothing is shown.
				if(gInstance != null && !gInstance.mIsDelay && !mIsShowing) {
					displayFullScreen();
				}else if (gInstance != null && !gInstance.mIsDelay ){ 
					sendEmptyMessageDelayed(0, 50);
				} else if(gInstance != null && mIsShowing) {
					gInstance.mIsDelay = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	boolean mIsRequestConnServer = true;
	static boolean mIsShowing = false;
	private boolean mIsLandscape = false;
	Context context = null;
	
	/**
	 * Cancels any remaining delay and asks delayShowHandler to display now, or as soon as
	 * mIsShowing clears.
	 */
	public static void setActiveFromDelay() {
		try {
			if(gInstance != null) {
				gInstance.mIsDelay = false;
				gInstance.delayShowHandler.sendEmptyMessageDelayed(0, 0);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks the promotion as showing, so neither DMHandler nor delayShowHandler displays it until
	 * showFullScreen or closeFullScreen clears the flag.
	 */
	public static void setInactiveThisTime() {
		mIsShowing = true;
	}
	
	private void adjustScreenOrientation(Activity currentActivity){
    	try{
    		DisplayMetrics metrics = new DisplayMetrics(); 
		    currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    // Landscape means wider than tall in pixels. The metrics are also kept for sizing
		    // DFullScreenLayout.
		    mIsLandscape = metrics.widthPixels > metrics.heightPixels;
		    gInstance.mMetrics = metrics;
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }
	
	public static boolean isLandscape(){
    	// Reads through gInstance, which showFullScreen sets before posting the download that
    	// calls this.
    	return gInstance.mIsLandscape;
    }
	
	// remember this instance is a static one, so if you initialize any object in it
	// now life time is the same with FullScreen class
	static FullScreen gInstance = null;
	
	static void displayFullScreen() {
		try{
			// Skips display unless the activity, the stored game and the decoded bitmap are all
			// present.
			if(gInstance == null || gInstance.mActivity == null
					|| gInstance.mFSGame == null || gInstance.mDownloadImage.getFullScreenPic() == null) return;
			
			// make sure now is visible
			gInstance.mFSLayout = new DFullScreenLayout(gInstance.mActivity, null, gInstance.mMetrics);
			gInstance.mFSLayout.setFeatureGame(gInstance.mFSGame);
			gInstance.mFSLayout.setVisibility(View.VISIBLE);
			
			gInstance.mActivity.addContentView(gInstance.mFSLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
			ImageView image = new ImageView(gInstance.mActivity);
			image.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
			image.setBackgroundDrawable(new BitmapDrawable(gInstance.mDownloadImage.getFullScreenPic()));
			
			gInstance.mFSLayout.addView(image);
			
			// Setting this before the countdown makes later success messages skip display instead
			// of adding a second layer.
			mIsShowing = true;
			// fade in
			AlphaAnimation fadeIn = new AlphaAnimation(0,1);
			fadeIn.setInterpolator(new AccelerateInterpolator());
			fadeIn.setDuration(250);
			image.startAnimation(fadeIn);
			
			DoodleMobileAnaylise.logEvent(2, 
					gInstance.mFSGame.getMarketURI().split("=")[1], "Appear",
					"FullScreen", false);
			// counting down
			gInstance.mShowTime = gInstance.mShowTime > 0 ? gInstance.mShowTime : DEFAULT_SHOWTIME;
			gInstance.dismissHandler.sendEmptyMessageDelayed(MSG, gInstance.mShowTime * 1000);
		
		} catch (OutOfMemoryError e) {
			// ignore this time to avoid app crash
			gInstance.mFSLayout.setVisibility(View.GONE);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private Handler dismissHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {
			// Removing any other queued MSG means that a back-key dismissal and the timed one
			// close the view only once.
			removeMessages(MSG);
			closeFullScreen();
		}
	};
	
	/**
	 * Clears mIsShowing, hides the layout when one exists whether or not it is visible, and drops
	 * the static instance so the next showFullScreen builds a new one.
	 */
	public static void closeFullScreen() {
		try {
			mIsShowing = false;
			if(gInstance != null && gInstance.mFSLayout != null 
					&& gInstance.mFSLayout.getVisibility() == View.VISIBLE) {
				gInstance.mFSLayout.setVisibility(View.GONE);
				gInstance = null;
				System.gc();
			}else if (gInstance != null && gInstance.mFSLayout != null) {
				gInstance.mFSLayout.setVisibility(View.GONE);
				gInstance = null;
				System.gc();
			}else if(gInstance != null ) {
				gInstance = null;
				System.gc();
			}
		}catch(Exception e) {	
			e.printStackTrace();
		}
	}
	
	// press back key will make this pop dialog dismiss without any other click
	public static boolean onFullScreenKeyDown(int keyCode, KeyEvent e) {
		// Consumes only the back key, and only while the layout is visible, by routing it through
		// dismissHandler. Otherwise it returns false so the caller handles the key.
		try {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				if(gInstance != null && gInstance.mFSLayout != null && gInstance.mFSLayout.getVisibility() == View.VISIBLE) {
					gInstance.dismissHandler.sendEmptyMessage(MSG);
					return true;
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return false;
	}
	
	public static boolean isShowing(){
		return mIsShowing;
	}
}
