package com.sylefen.embeddedagent;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * What the agent reads from the device for its events
 */
public class AgentEnvironmentHelper {

	/**
	 * The GPS provider's last known location, or null (also without the location permission)
	 */
	public static Location getGPS(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			Log.w("EA", "No location permission", e);
			return null;
		}
	}
}
