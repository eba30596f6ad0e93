/*
 * Robolectric tests that start AgentEventService with intents carrying a type, tags and extras,
 * then check two things: which events the ApiStandIn HTTP server kept at /events or /timed_events,
 * and what AgentEventsIOHelper left in the finished and active timed stores. Calls to acceptEvents
 * on the server control how many posts succeed, so a test can force a 503 and check that the
 * refused event stays in the finished store. The @After method resets the database and turns
 * acceptance back to unlimited.
 */
package com.sylefen.embeddedagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.cat.mnd.mobile.catoperator.host.PluginHost;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class AgentEventServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ApiStandIn standIn = PluginHost.standIn();

	@After
	public void acceptAll() {
		PluginHost.resetDatabase();
		// A negative count makes acceptEvents accept every later event, undoing the 0 or 1 a test
		// set.
		standIn.acceptEvents(-1);
	}

	/**
	 * With no tags given, "tags" is an empty list rather than missing.
	 */
	private Intent intent(String type, String... tags) {
		return new Intent(app, AgentEventService.class).putExtra("type", type)
				.putStringArrayListExtra("tags", new ArrayList<String>(Arrays.asList(tags)));
	}

	/** Starts the service as an app does and waits until it has handled the intent. */
	private void start(Intent intent) throws Exception {
		// Fails if the service is not declared in the manifest that Robolectric resolves from.
		assertNotNull(app.getPackageManager().resolveService(intent, 0));
		assertTrue(PluginHost.startService(intent));
	}

	/** The last event of that name the stand-in kept from the path, or null. */
	private JsonObject received(String path, String name) {
		// Scans all kept events, so a later event with the same name replaces an earlier one.
		JsonObject found = null;
		for (JsonObject event : standIn.events(path))
			if (event.get("name").getAsString().equals(name))
				found = event;
		return found;
	}

	/**
	 * Keys each event by its uuid, so two events with one uuid would leave only the last.
	 */
	private static JSONObject store(AgentEvent... events) throws Exception {
		JSONObject store = new JSONObject();
		for (AgentEvent event : events)
			store.put(event.getUuid(), event);
		return store;
	}

	@Test
	public void sendEventReachesTheStandInOrIsKeptWhenRefused() throws Exception {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(45.5);
		// This last known GPS fix is what the posted event's "gps" object must carry (latitude
		// 45.5).
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		HashMap<String, String> userinfo = new HashMap<String, String>();
		userinfo.put("operator", "A12");
		start(intent("send_event", "quickref").putExtra("name", "opened").putExtra("userinfo", userinfo));
		JsonObject event = received("/events", "opened");
		assertEquals("[\"quickref\"]", event.get("tags").toString());
		assertEquals("A12", event.getAsJsonObject("userinfo").get("operator").getAsString());
		assertEquals(45.5, event.getAsJsonObject("gps").get("latitude").getAsDouble(), 0);
		assertEquals(0, AgentEventsIOHelper.loadFinishedEvents(app).length());

		// Zero accepts no more events, so the next post gets 503.
		standIn.acceptEvents(0);
		start(intent("send_event").putExtra("name", "refused"));
		assertNull(received("/events", "refused"));
		JSONObject kept = AgentEventsIOHelper.loadFinishedEvents(app);
		// The refused event is the only one in the store, so its first key is its uuid.
		assertEquals("refused", kept.getJSONObject(kept.names().getString(0)).getString("name"));
	}

	@Test
	public void sendEventWithAUserinfoThatIsNoMapSendsNothingAndStops() throws Exception {
		// userinfo is a String here, not a map, so no event is built or kept.
		start(intent("send_event").putExtra("name", "unbuilt").putExtra("userinfo", "A12"));
		assertNull(received("/events", "unbuilt"));
		assertEquals(0, AgentEventsIOHelper.loadFinishedEvents(app).length());
	}

	@Test
	public void resumeSendsTheKeptEventsUntilTheFirstRefusal() throws Exception {
		HashMap<Integer, String> sensors = AgentConfigIOHelper.loadConfig(app);
		AgentEventsIOHelper.writeFinishedEvents(app, store(new AgentEvent(sensors, "kept1", null, null),
				new AgentEvent(sensors, "kept2", null, null), new AgentEvent(sensors, "kept3", null, null)));
		// One acceptance: the first post succeeds and the next gets 503; the asserts expect kept1
		// first and the send loop to stop at the refusal, leaving two events kept.
		standIn.acceptEvents(1);
		start(intent("resume"));
		assertNotNull(received("/events", "kept1"));
		assertNull(received("/events", "kept2"));
		assertEquals(2, AgentEventsIOHelper.loadFinishedEvents(app).length());

		standIn.acceptEvents(-1);
		start(intent("resume"));
		assertNotNull(received("/events", "kept3"));
		assertEquals(0, AgentEventsIOHelper.loadFinishedEvents(app).length());
	}

	@Test
	public void finishTimedSendsTheDurationAndLeavesTheActiveStore() throws Exception {
		AgentEvent started = new AgentEvent(AgentConfigIOHelper.loadConfig(app), "inspection", new ArrayList<String>(Arrays.asList("daily")), null);
		AgentEvent refused = new AgentEvent(AgentConfigIOHelper.loadConfig(app), "walkaround", null, null);
		AgentEventsIOHelper.writeActiveTimedEvents(app, store(started, refused));
		// finish_timed names the uuid of the active event to end; the intent's tag "done" is added
		// after the event's own "daily".
		start(intent("timed", "done").putExtra("finish_timed", started.getUuid()));
		JsonObject event = received("/timed_events", "inspection");
		// Finishing right after creation may measure a duration of zero.
		assertTrue(event.get("duration").getAsLong() >= 0);
		assertEquals("[\"daily\",\"done\"]", event.get("tags").toString());
		// Only the finished event leaves the active store; the other is still active.
		assertEquals(1, AgentEventsIOHelper.loadActiveTimedEvents(app).length());

		standIn.acceptEvents(0);
		start(intent("timed").putExtra("finish_timed", refused.getUuid()));
		// Even when the post is refused, the event leaves the active store and is kept as finished
		// with its duration.
		assertEquals(0, AgentEventsIOHelper.loadActiveTimedEvents(app).length());
		assertTrue(AgentEventsIOHelper.loadFinishedEvents(app).getJSONObject(refused.getUuid()).has("duration"));
	}
}
