/*
 * Carries what a background task returns: a SUCCESS or FAIL status, whether the callback should
 * stay open, and a JSON array of results.
 */
package com.cat.mnd.mobile.catoperator.plugin;

import org.json.JSONArray;

public class AsyncResponse {

	public enum Status {
		SUCCESS, FAIL;
	}

	private Status status;

	private boolean keepCallbak;

	private JSONArray result;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public boolean isKeepCallbak() {
		return keepCallbak;
	}

	public void setKeepCallbak(boolean keepCallbak) {
		this.keepCallbak = keepCallbak;
	}

	public JSONArray getResult() {
		return result;
	}

	public void setResult(JSONArray result) {
		this.result = result;
	}

}
