/*
 * Persists two JSON stores of agent events, one for active timed events and one for finished
 * events, each in its own private file in the app's storage. Loading reads the whole file into
 * memory and parses it, and falls back to an empty object on any read or parse error. Writing
 * replaces the file's content with the object's full JSON text.
 */
package com.sylefen.embeddedagent;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the agent's event stores in the app's files: JSON objects of events keyed by uuid
 */
public class AgentEventsIOHelper {

	private static final String ACTIVE_TIMED_EVENTS = "agent_active_timed_events.json";
	private static final String FINISHED_EVENTS = "agent_finished_events.json";

	public static JSONObject loadActiveTimedEvents(Context context) {
		return load(context, ACTIVE_TIMED_EVENTS);
	}

	public static void writeActiveTimedEvents(Context context, JSONObject events) {
		write(context, ACTIVE_TIMED_EVENTS, events);
	}

	public static JSONObject loadFinishedEvents(Context context) {
		return load(context, FINISHED_EVENTS);
	}

	public static void writeFinishedEvents(Context context, JSONObject events) {
		write(context, FINISHED_EVENTS, events);
	}

	/**
	 * The store in the file, or an empty store when there is none
	 */
	private static JSONObject load(Context context, String file) {
		try {
			InputStream input = context.openFileInput(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = input.read(buffer)) != -1)
				bytes.write(buffer, 0, length);
			input.close();
			// The whole buffer is decoded at once, not each chunk, so a multi-byte UTF-8 character
			// split across two 1024-byte reads stays intact.
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			Log.d("EA", "No events read from " + file + ": " + e);
			// A missing file lands here too, so callers cannot tell a first run from an unreadable
			// store.
			return new JSONObject();
		}
	}

	private static void write(Context context, String file, JSONObject events) {
		try {
			// MODE_PRIVATE truncates the old content, so each write must hold the complete store,
			// not only the changes.
			OutputStream output = context.openFileOutput(file, Context.MODE_PRIVATE);
			output.write(events.toString().getBytes("UTF-8"));
			output.close();
		} catch (IOException e) {
			Log.e("EA", "Could not write " + file, e);
		}
	}
}
