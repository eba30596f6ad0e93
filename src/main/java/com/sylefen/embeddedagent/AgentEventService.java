/*
 * Handles queued intents that send analytics events over HTTP, and keeps events that could not be
 * delivered in a stored finished-events list for retry. onHandleIntent loads the sensor config and
 * dispatches on the intent. A resume intent retries stored events in order, send_event builds and
 * sends a new event, and finish_timed closes a stored active timed event and sends it. Both
 * sending paths go through executeRequest, and only a 200 status counts as delivered.
 */
package com.sylefen.embeddedagent;

import android.content.Intent;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentEventService extends AgentService {
	
	private void finishTimedEvent(Intent intent, Map<Integer, String> sensors) {
		AgentTimedEvent event = null;
		JSONObject activeTimedEvents = AgentEventsIOHelper.loadActiveTimedEvents(AgentEventService.this);
		ArrayList<String> tags = intent.getStringArrayListExtra("tags");
		
		try {
			event = new AgentTimedEvent(activeTimedEvents.getJSONObject(intent.getStringExtra("finish_timed")));
		} catch (JSONException e) {}
		
		// A missing uuid makes getJSONObject throw, which leaves event null and only logs a
		// warning.
		if (event == null) {
			Log.w("EA", "Event " + intent.getStringExtra("finish_timed") + " does not exist");
		} else {
			if (tags != null)
				event.addTags(tags);
			event.finish();
			// The event leaves the active list before sending; if sending fails, sendEvent queues
			// it among the finished events instead.
			activeTimedEvents.remove(event.getUuid());
			AgentEventsIOHelper.writeActiveTimedEvents(AgentEventService.this, activeTimedEvents);
			sendEvent(event, sensors);				
		}
	}
	
	/**
	 * Sends stored events one by one and removes each one that gets a 200. The first failure stops
	 * the loop so the rest stay queued; for example, with keys a, b and c where b fails, only a is
	 * removed.
	 */
	private void onResumeEventCheck(Map<Integer, String> sensors) {
		JSONObject finishedEvents = AgentEventsIOHelper.loadFinishedEvents(AgentEventService.this);
		HttpResponse res = null;

		if (finishedEvents != null) {
			JSONArray keys = finishedEvents.names();
			if (keys != null) {
				for (int i = 0; i < keys.length(); i++) {
					try {
						String uuid = keys.getString(i);
						AgentEvent event = new AgentEvent(finishedEvents.getJSONObject(uuid));
						res = executeRequest(sensors, event);
						if (res != null && res.getStatusLine().getStatusCode() == 200) {
							finishedEvents.remove(uuid);
						} else {
							// Setting i past the last index ends the loop after this pass.
							i = keys.length() + 1;
							if (res != null)
								Log.e("EA", res.toString());
						}
					} catch (JSONException e) {
						Log.w("EA", "Normal behavior: Exception caught trying onResumeEventCheck", e);
					}
				}
				// Written back whether or not the loop stopped early, so events already delivered
				// are not sent again.
				AgentEventsIOHelper.writeFinishedEvents(AgentEventService.this, finishedEvents);
			}
		}
	}
	
	private void sendEvent(AgentEvent event, Map<Integer, String> sensors) {
		HttpResponse res;
		res = executeRequest(sensors, event);

		if (res == null || res.getStatusLine().getStatusCode() != 200) {
			if (res != null)
				Log.e("EA", res.toString());
			JSONObject finishedEvents = AgentEventsIOHelper.loadFinishedEvents(AgentEventService.this);
			try {
				// Kept under its uuid so the next resume intent retries it.
				finishedEvents.put(event.getUuid(), event);
				AgentEventsIOHelper.writeFinishedEvents(AgentEventService.this, finishedEvents);
			} catch (JSONException e) {
				Log.w("EA", "Normal behavior: Exception caught trying sendEvent", e);
			}
		}
	}
	
	/**
	 * Returns null if building throws, which onHandleIntent treats as nothing to send.
	 */
	private AgentEvent buildEvent(Map<Integer, String> sensors, Intent intent) {
		AgentEvent event = null;
		
		try {
			Serializable userinfo = intent.getSerializableExtra("userinfo");
			if (userinfo != null) {
				event = new AgentEvent(sensors, intent.getStringExtra("name"), intent.getStringArrayListExtra("tags"), (Map)userinfo, AgentEnvironmentHelper.getGPS(this));	
			} else {
				event = new AgentEvent(sensors, intent.getStringExtra("name"), intent.getStringArrayListExtra("tags"), AgentEnvironmentHelper.getGPS(this));
			}
		} catch (Exception e) {
			Log.w("EA", "Normal behavior: Exception caught trying buildEvent", e);
		}
		
		return event;
	}
	
	/**
	 * Events that carry a duration field go to the timed-event request; all others go to the plain
	 * event request.
	 */
	private HttpResponse executeRequest(Map<Integer, String> sensors, AgentEvent event) {
		HttpResponse res;
		if (event.has("duration")) {
			res = AgentEventConnection.makeTimedEventRequest(sensors, event);
		} else {
			res = AgentEventConnection.makeEventRequest(sensors, event);				
		}
		
		return res;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		super.onHandleIntent(intent);
			
		HashMap<Integer, String> sensors = AgentConfigIOHelper.loadConfig(this);
		
		if (intent.getStringExtra("type").equals("resume")) {
			onResumeEventCheck(sensors);	
		} else if (intent.getStringExtra("type").equals("send_event")) {
			AgentEvent event = buildEvent(sensors, intent);
			if (event != null)
				sendEvent(event, sensors);
		} else if (intent.getStringExtra("finish_timed") != null) {
			finishTimedEvent(intent, sensors);
		} else {
			System.out.println("Event Service not provided valid type");
		}
			
	}

}
