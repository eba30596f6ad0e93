package com.cat.appfactory.network.log;

import android.util.Log;

import java.text.MessageFormat;

/**
 * The network library's logger: writes through android.util.Log under the name of the class it
 * was created for.
 */
public class LogFacade {
	private final String name;

	LogFacade(String name) {
		this.name = name;
	}

	public void debug(String pattern, Object... args) {
		Log.d(name, MessageFormat.format(pattern, args));
	}

	public void error(Throwable throwable) {
		Log.e(name, String.valueOf(throwable.getMessage()), throwable);
	}

	public void error(String message) {
		Log.e(name, message);
	}
}
