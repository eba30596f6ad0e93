package com.sylefen.embeddedagent;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts events as JSON to the agent's event server. Its base URL is sensor 1 of the agent's
 * settings; the system property catoperator.agent.url replaces it.
 */
public class AgentEventConnection {

	public static HttpResponse makeEventRequest(Map<Integer, String> sensors, AgentEvent event) {
		return post(sensors, "/events", event);
	}

	public static HttpResponse makeTimedEventRequest(Map<Integer, String> sensors, AgentEvent event) {
		return post(sensors, "/timed_events", event);
	}

	/**
	 * The server's response, or null when it cannot be reached
	 */
	private static HttpResponse post(Map<Integer, String> sensors, String path, AgentEvent event) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(System.getProperty("catoperator.agent.url", sensors.get(1)) + path);
			StringEntity body = new StringEntity(event.toString(), "UTF-8");
			body.setContentType("application/json");
			post.setEntity(body);
			return client.execute(post);
		} catch (IOException e) {
			Log.w("EA", "Event server not reached", e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
