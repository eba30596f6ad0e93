package com.cat.appfactory.network.api;

/**
 * An error as the API reports it: a code and a message.
 */
public class ErrorMessage {

	private String errorCode;

	private String message;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
