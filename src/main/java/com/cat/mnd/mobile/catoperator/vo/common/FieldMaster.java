package com.cat.mnd.mobile.catoperator.vo.common;

/**
 * Defines column names of field master table
 * 
 *
 */
public enum FieldMaster {
    /**
     * Constant names stand for table column names, so their spelling must stay exact.
     */
    FIELD_TYPE, FIELD_LOCALE, SEQ_NUM, FIELD_KEY, FIELD_VALUE
}
