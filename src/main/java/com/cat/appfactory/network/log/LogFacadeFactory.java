/*
 * Lazily builds one shared factory on the first getInstance call, synchronized so concurrent first
 * calls share it. Each createLogFacade call returns a new logger tagged with the class's full
 * name.
 */
package com.cat.appfactory.network.log;

/**
 * Process-wide factory for the network library's LogFacade instances.
 */
public class LogFacadeFactory {
	private static LogFacadeFactory instance;

	private LogFacadeFactory() {
	}

	public static synchronized LogFacadeFactory getInstance() {
		if (instance == null) {
			instance = new LogFacadeFactory();
		}
		return instance;
	}

	public LogFacade createLogFacade(Class<?> clazz) {
		return new LogFacade(clazz.getName());
	}
}
