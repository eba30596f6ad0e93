package com.cat.mnd.mobile.catoperator.vo.common;

/**
 * Operation of insert, update and delete of a stage level.
 */
public enum OperationFlag {
	/**
	 * Only these three flags exist; there is no value for an unchanged record.
	 */
	INSERT,UPDATE,DELETE;
}
