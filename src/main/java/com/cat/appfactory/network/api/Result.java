/*
 * Pairs a response with an error value; the error flag is fixed at construction and is true
 * exactly when the error is non-null.
 */
package com.cat.appfactory.network.api;

import java.util.Arrays;

public class Result <T,E> {

	private T response;

	private E error;

	private boolean hasError;

	public Result (T t, E e) {
		this.response = t;
		this.error = e;
		if(this.error != null) {
			this.hasError = true;
		}
	}
	
	public T getResponse() {
		return response;
	}

	public E getError() {
		return error;
	}
	
	public boolean isError() {
		return this.hasError;
	}

	@Override
	public String toString() {
		// Arrays print element by element, for example a String[] of "a" and "b" shows as [a, b];
		// other values go through String.valueOf.
		return "Result [response=" +
				(response instanceof Object[] ?
				Arrays.toString((Object[]) response) : String.valueOf(response)) + 
				", error=" + 
				(error instanceof Object[] ? 
				Arrays.toString((Object[]) error) : String.valueOf(error)) +
				", hasError=" + 
				hasError + "]";
	}
}
