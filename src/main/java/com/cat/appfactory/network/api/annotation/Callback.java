/*
 * Runtime-retained marker for method parameters that carries one required string value, readable
 * through reflection.
 */
package com.cat.appfactory.network.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Callback {
	String value();
}
