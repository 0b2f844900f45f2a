/*
 * Helpers shared by the screen and rule tests. waitUntil advances the main looper in step with
 * real time while app threads work, setNetwork swaps the active network and broadcasts the change,
 * and resetStatics clears static app state through the reflection helpers below it. Those helpers
 * find private fields by name, so renaming such a field in app code makes the tests fail at run
 * time rather than at compile time.
 */
package com.rallario.speedtest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.doodlemobile.gamecenter.fullscreen.DDownFullScreenImage;
import com.doodlemobile.gamecenter.fullscreen.FullScreen;
import com.doodlemobile.gamecenter.utils.DGlobalPrefences;
import com.rallario.speedtest.partner.DatabaseHelper;
import com.rallario.speedtest.partner.SpeedUtils;
import com.rallario.speedtest.partner.speedtest.SpeedTestManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: waiting on the app's threads, the network, and the app's static state,
 * which outlives one test in this JVM.
 */
public final class TestSupport {

	/** Runs the main looper, its clock following real time, until the condition holds. */
	public static void waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		// The deadline is wall-clock, not looper time.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws an AssertionError, which ends the loop.
				fail("timed out");
			}
			// The real sleep lets other threads progress; idleFor then moves the paused looper's
			// clock the same 10 ms and runs what is due, so delayed posts fire at about real pace.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Sets the active network (null: none) and tells the app as the system would. */
	public static void setNetwork(Integer type, int subtype) {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null type clears the active network; any other value becomes a connected network of
		// that type and subtype.
		shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
		// The broadcast lets the app's connectivity receivers react, and idling the looper
		// delivers it before returning.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Static fields outlive one test in this JVM: a running speed test is told to stop before its
	 * reference is dropped, then caches, the database singleton and the full-screen state are
	 * cleared.
	 */
	public static void resetStatics() throws Exception {
		Object obj = getStatic(SpeedTestManager.class, "currentTest");
		if (obj != null) {
			((com.rallario.speedtest.partner.speedtest.SpeedMeter) obj).stopTest();
		}
		set(SpeedTestManager.class, "currentTest", null);
		set(SpeedUtils.class, "cachedValue", true);
		set(SpeedUtils.class, "needsLoad", true);
		SpeedUtils.downloadUrl = null;
		set(DatabaseHelper.class, "instance", null);
		set(FullScreen.class, "gInstance", null);
		set(FullScreen.class, "mIsShowing", false);
		set(DGlobalPrefences.class, "mFullScreenGame", null);
		set(DDownFullScreenImage.class, "pic", null);
	}

	/**
	 * getDeclaredField only sees fields declared on that exact class, not inherited ones.
	 */
	public static Object getStatic(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	/**
	 * Reads an instance field declared on the object's runtime class; checked errors are wrapped
	 * so it can be called inside waitUntil lambdas.
	 */
	public static Object get(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes a static field; boxed values such as true are unboxed into primitive fields.
	 */
	public static void set(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
