package com.cat.appfactory.network.api.interceptors;

import org.apache.http.HttpRequest;

/***
 * Interface to enhance a request.
 * 
 * All request headers, cookies etc can be modified in enhance() method.
 */
public interface RequestEnhancer {

	/***
	 * Hook method used to enhance the request. Request headers, cookies any
	 * other related modification should be done in this method.
	 */
	void enhance(HttpRequest request);

}
