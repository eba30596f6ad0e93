package com.sylefen.embeddedagent;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Reads the agent's settings, the "sensors" passed to events and to the connection
 */
public class AgentConfigIOHelper {

	/**
	 * The settings file in the app's assets: one "id=value" a line
	 */
	private static final String SETTINGS = "embeddedagent.properties";

	public static HashMap<Integer, String> loadConfig(Context context) {
		HashMap<Integer, String> sensors = new HashMap<Integer, String>();
		Properties settings = new Properties();
		try {
			InputStream input = context.getAssets().open(SETTINGS);
			settings.load(input);
			input.close();
		} catch (IOException e) {
			Log.e("EA", "Could not read " + SETTINGS, e);
		}
		for (String id : settings.stringPropertyNames())
			sensors.put(Integer.valueOf(id), settings.getProperty(id));
		return sensors;
	}
}
