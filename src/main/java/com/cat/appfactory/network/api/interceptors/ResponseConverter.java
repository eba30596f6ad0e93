package com.cat.appfactory.network.api.interceptors;

import org.apache.http.HttpEntity;

/***
 * Responsible to convert response to desired type.
 */
public interface ResponseConverter {

	/***
	 * Converts response to desired type.
	 */
	<T> T convert(HttpEntity entity, Class<T> resultType);

}
