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
		StackTraceElement[] stackElements = Thread.currentThread()
				.getStackTrace();
		// Walks from the innermost frame outward, past the frames of getStackTrace and of this
		// factory, and names the facade after the first class that called the factory.
		boolean inFactory = false;
		for (int i = 0; i < stackElements.length; ++i) {
			String clazzName = stackElements[i].getClassName();

			if (clazzName.equals(LogFacadeFactory.class.getName())) {
				inFactory = true;
			} else if (inFactory) {
				return createLogFacade(clazzName);
			}
		}

		// Reached only when no frame outside this factory called it.
		return createLogFacade(LogFacadeFactory.class.getName());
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
