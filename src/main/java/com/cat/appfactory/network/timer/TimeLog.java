package com.cat.appfactory.network.timer;

import com.cat.appfactory.network.log.LogFacade;
import com.cat.appfactory.network.log.LogFacadeFactory;

/**
 * Times one operation from its creation to complete() and logs the time taken.
 */
public class TimeLog {
	private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(TimeLog.class);

	private final String name;
	private final String category;
	private final long start = System.currentTimeMillis();

	public TimeLog(String name, String category) {
		this.name = name;
		this.category = category;
	}

	public void complete() {
		LOGGER.debug("[{0}] {1} took {2} ms", category, name, System.currentTimeMillis() - start);
	}
}
