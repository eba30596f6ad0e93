/*
 * Enumerates four reference categories as constants with no fields or methods.
 */
package com.cat.mnd.mobile.catoperator.vo.reference;

public enum ReferenceTypes {

	OPERATOR_CONTROL, PROCEDURES, SYMBOLS, WARNING;

}
