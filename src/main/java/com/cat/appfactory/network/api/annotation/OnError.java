/*
 * Runtime-retained marker for methods that carries one required string value, readable later
 * through reflection.
 */
package com.cat.appfactory.network.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnError {
	String value();
}
