/*
 * Wraps an ErrorMessage in a checked exception whose message is that error's code, and keeps the
 * full ErrorMessage for callers.
 */
package com.cat.appfactory.network.api;

public class APIException extends Exception {

	private static final long serialVersionUID = 1L;

	private ErrorMessage apiMessage;

	public APIException(ErrorMessage apiMessage) {
		super(apiMessage.getErrorCode());
		this.apiMessage = apiMessage;
	}

	public ErrorMessage getApiMessage() {
		return apiMessage;
	}
}
