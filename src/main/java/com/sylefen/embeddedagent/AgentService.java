package com.sylefen.embeddedagent;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * The agent's base service: each intent is handled on the service's worker thread
 */
public class AgentService extends IntentService {

	public AgentService() {
		super("AgentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("EA", "Agent service handles " + intent);
	}
}
