/*
 * Passes one outcome from a producing thread to a consumer. setResult or setError stores the
 * outcome under a private lock, marks it complete and notifies. getResult and hasError block in
 * waitForResult until that happens or a two-minute timeout passes. The volatile completion flag
 * lets readers skip the lock once the result is set.
 */
package com.cat.appfactory.network.api;

import com.cat.appfactory.network.log.LogFacade;
import com.cat.appfactory.network.log.LogFacadeFactory;

/**
 * Holds a result that is set by one thread and waited for by another.
 */
public class Deferred<T, E> {

	private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(Deferred.class);

	/**
	 * Wait limit in milliseconds, which is two minutes.
	 */
	private static final int TIMEOUT = 120000;

	private Object lock;

	private volatile boolean hasCompleted;

	private Result<T, E> result;

	private boolean hasError;

	private Exception errorDetail;

	public Deferred() {
		super();
		this.lock = new Object();
	}

	/**
	 * If the timeout passes without completion this returns normally, so getResult then returns
	 * null and hasError returns false.
	 */
	private void waitForResult() {
		if (!this.hasCompleted) {
			LOGGER.debug("wait for result ...");
			synchronized (lock) {
				try {
					// the result may have been set before the lock was taken, and a wait may end
					// early, so the flag is checked again until the timeout has passed
					long deadline = System.currentTimeMillis() + TIMEOUT;
					long left;
					while (!this.hasCompleted && (left = deadline - System.currentTimeMillis()) > 0) {
						lock.wait(left);
					}
					LOGGER.debug("Finished waiting ...");
				} catch (InterruptedException e) {
					// An interrupt is rethrown unchecked, so callers of getResult and hasError
					// need no checked handler.
					throw new RuntimeException(e);
				}
			}
		}
	}

	public Result<T, E> getResult() {
		LOGGER.debug("Inside get result of the deferred ... : {0}",
				this.hasCompleted);
		waitForResult();
		LOGGER.debug("Returning the result from the deferred ...");
		return result;
	}

	public void setError(boolean hasError, Exception errorDetail) {
		this.hasError = hasError;
		this.errorDetail = errorDetail;
		// Completes with an empty Result, so waiting readers wake and can then see the flag and
		// exception stored just before.
		setResult(null, null);
	}

	public boolean hasError() {
		LOGGER.debug("Inside get result of the deferred ... : {0}",
				this.hasCompleted);
		waitForResult();
		LOGGER.debug("Returning the result from the deferred ...");
		return this.hasError;
	}

	/**
	 * Does not wait; read it after hasError has returned to see what setError stored.
	 */
	public Exception getErrorDetail() {
		return errorDetail;
	}

	public void setResult(T response, E error) {
		LOGGER.debug("Setting the result ...");
		synchronized (lock) {
			this.result = new Result<T, E>(response, error);
			this.hasCompleted = true;
			lock.notify();
		}
	}

	public static <T, E> Deferred<T, E> newInstance() {
		return new Deferred<T, E>();
	}

	@Override
	public String toString() {
		return "Deferred [hasCompleted=" + hasCompleted + ", result=" + result
				+ ", hasError=" + hasError + ", errorDetail=" + errorDetail
				+ "]";
	}

}
