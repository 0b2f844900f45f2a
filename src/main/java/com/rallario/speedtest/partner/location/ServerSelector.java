/*
 * start picks a server synchronously. It reads the server array and takes the newest last-known
 * fix from the enabled providers. It then keeps the URL of the entry nearest that fix. stage and
 * downloadUrl are volatile, and the URL is written before stage becomes 2, so a thread polling
 * getStage sees the URL once it sees 2.
 */
package com.rallario.speedtest.partner.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.rallario.speedtest.R;
import com.rallario.speedtest.partner.SpeedUtils;

/**
 * Picks the download server nearest to the device's last known location from the list shipped
 * in res/values/servers.xml ("latitude,longitude,URL" each); the first one when no location is
 * known. Stage 1 means still choosing, 2 chosen.
 */
public final class ServerSelector {
	private static final String TAG = ServerSelector.class.getSimpleName();

	private final Context context;
	private volatile int stage = 1;
	private volatile String downloadUrl = null;

	public ServerSelector(Context context) {
		this.context = context;
	}

	public final void start() {
		// Resetting to 1 lets start run again; until the new URL is stored, readers still get the
		// previous downloadUrl.
		stage = 1;
		String[] servers = context.getResources().getStringArray(R.array.speedtest_servers);
		Location location = getLastKnownLocation();
		// The first entry's URL is the default, so the array needs at least one entry. A split
		// limit of 3 keeps any commas inside the URL part.
		String chosen = servers[0].split(",", 3)[2];
		float nearest = Float.MAX_VALUE;
		// With no location the loop body never runs and the first server stays chosen.
		for (int i = 0; location != null && i < servers.length; i++) {
			String[] parts = servers[i].split(",", 3);
			float[] distance = new float[1];
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), distance);
			// Strict less-than keeps the earlier entry when two servers are equally near.
			if (distance[0] < nearest) {
				nearest = distance[0];
				chosen = parts[2];
			}
		}
		SpeedUtils.logMessage(TAG, "server: " + chosen);
		downloadUrl = chosen;
		stage = 2;
	}

	private Location getLastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		// getProviders(true) lists only enabled providers.
		for (String provider : manager.getProviders(true)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				// Fix times are compared so the freshest fix across all providers wins.
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (SecurityException e) {
				SpeedUtils.logException(TAG, "no location permission", e);
			}
		}
		return newest;
	}

	public final int getStage() {
		return stage;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}
}
