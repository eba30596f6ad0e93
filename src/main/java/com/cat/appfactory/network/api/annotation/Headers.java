/*
 * Runtime-retained marker for method parameters with no attributes; its presence alone is the
 * signal.
 */
package com.cat.appfactory.network.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Headers {

}
