package com.cat.mnd.mobile.catoperator.core.log;

/**
 * Process-wide factory for LogFacade instances; every facade it makes shares the level held here.
 */
public class LogFacadeFactory {
	private static LogFacadeFactory instance;

	private LogLevel logLevel = LogLevel.DEBUG;

	private LogFacadeFactory() {
	}

	public LogLevel getLogLevel() {
		return this.logLevel;
	}

	public LogFacade createLogFacade() {
		LogFacade logFacade;

		StackTraceElement[] stackElements = Thread.currentThread()
				.getStackTrace();
		// Walks from the outermost frame inward and names the facade after the first class that is
		// not this factory.
		for (int i = stackElements.length - 1; i > -1; --i) {
			String clazzName = stackElements[i].getClassName();

			if (!clazzName.equals(LogFacadeFactory.class.getName())) {
				logFacade = createLogFacade(clazzName);
				return logFacade;
			}
		}

		// Reached only when every frame belongs to this factory.
		logFacade = createLogFacade(LogFacadeFactory.class.getName());
		return logFacade;
	}

	private LogFacade createLogFacade(String name) {
		return new LogFacade(name);
	}

	public LogFacade createLogFacade(Class<?> clazz) {
		return createLogFacade(clazz.getName());
	}

	public static LogFacadeFactory getInstance() {
		if (null == instance)
			instance = new LogFacadeFactory();

		return instance;
	}
}
