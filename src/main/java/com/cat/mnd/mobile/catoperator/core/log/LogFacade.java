package com.cat.mnd.mobile.catoperator.core.log;

import android.util.Log;

import java.text.MessageFormat;

/**
 * Writes through android.util.Log under the name it was created with; messages below the
 * factory's LogLevel are dropped.
 */
public class LogFacade {
	private final String name;

	public LogFacade(String name) {
		this.name = name;
	}

	private boolean isEnabled(LogLevel level) {
		return level.compareTo(LogFacadeFactory.getInstance().getLogLevel()) >= 0;
	}

	public void debug(String message) {
		if (isEnabled(LogLevel.DEBUG)) {
			Log.d(name, String.valueOf(message));
		}
	}

	public void debug(String pattern, Object... args) {
		if (isEnabled(LogLevel.DEBUG)) {
			Log.d(name, MessageFormat.format(pattern, args));
		}
	}

	public void error(Throwable throwable) {
		if (isEnabled(LogLevel.ERROR)) {
			Log.e(name, String.valueOf(throwable.getMessage()), throwable);
		}
	}
}
