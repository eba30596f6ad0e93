package com.sylefen.embeddedagent;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event with a duration: it is kept in the active timed-events store from its start until it
 * is finished
 */
public class AgentTimedEvent extends AgentEvent {

	public AgentTimedEvent(JSONObject event) throws JSONException {
		super(event);
	}

	public void addTags(ArrayList<String> tags) {
		JSONArray all = optJSONArray("tags");
		for (String tag : tags)
			all.put(tag);
	}

	/**
	 * Records the milliseconds since the event's start as its "duration"
	 */
	public void finish() {
		try {
			put("duration", System.currentTimeMillis() - getLong("timestamp"));
		} catch (JSONException e) {
			Log.w("EA", "Event " + getUuid() + " has no start time", e);
		}
	}
}
