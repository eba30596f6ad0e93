/*
 * Log levels used by the logging factory, which starts at DEBUG.
 */
package com.cat.mnd.mobile.catoperator.core.log;

public enum LogLevel {
	DEBUG, INFO, WARN, ERROR;
}
