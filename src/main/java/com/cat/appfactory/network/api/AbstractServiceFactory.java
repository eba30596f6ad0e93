/*
 * Each factory owns one ServiceProxy, lets a subclass configure it during construction, and
 * creates services through it.
 */
package com.cat.appfactory.network.api;

public abstract class AbstractServiceFactory {
	private ServiceProxy serviceProxy = new ServiceProxy("AndroidClient");

	protected AbstractServiceFactory() {
		// Runs during construction, so a subclass's own field initializers have not yet run when
		// configure is called.
		configure(this.serviceProxy);
	}

	protected abstract void configure(ServiceProxy serviceProxy);

	protected final <T> T createService(Class<T> service) {
		return this.serviceProxy.createService(service);
	}
}
