/*
 * Runtime-retained method annotation naming two required classes, one for the result and one for
 * errors.
 */
package com.cat.appfactory.network.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Response {

	Class<?> resultType();

	Class<?> errorType();
}
