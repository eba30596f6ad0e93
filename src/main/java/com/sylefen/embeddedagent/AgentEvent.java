package com.sylefen.embeddedagent;

import android.location.Location;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of the agent, held as the JSON sent to the event server: its uuid (the key of the
 * event stores), name, tags, optional userinfo, start time, the agent's sensors and the last
 * known location
 */
public class AgentEvent extends JSONObject {

	/**
	 * A copy of a stored event
	 */
	public AgentEvent(JSONObject event) throws JSONException {
		super(event.toString());
	}

	public AgentEvent(Map<Integer, String> sensors, String name, ArrayList<String> tags, Map userinfo, Location gps) throws JSONException {
		this(sensors, name, tags, gps);
		put("userinfo", new JSONObject(userinfo));
	}

	public AgentEvent(Map<Integer, String> sensors, String name, ArrayList<String> tags, Location gps) throws JSONException {
		put("uuid", UUID.randomUUID().toString());
		put("name", name);
		put("tags", new JSONArray(tags));
		put("timestamp", System.currentTimeMillis());
		JSONObject values = new JSONObject();
		for (Map.Entry<Integer, String> sensor : sensors.entrySet())
			values.put(String.valueOf(sensor.getKey()), sensor.getValue());
		put("sensors", values);
		if (gps != null) {
			JSONObject location = new JSONObject();
			location.put("latitude", gps.getLatitude());
			location.put("longitude", gps.getLongitude());
			put("gps", location);
		}
	}

	public String getUuid() {
		return optString("uuid");
	}
}
