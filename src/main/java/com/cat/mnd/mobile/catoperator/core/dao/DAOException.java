package com.cat.mnd.mobile.catoperator.core.dao;

/**
 * The Class DAOException. This class is used to throws the exception from the
 * DAO.
 * 
 * 
 */
public class DAOException extends Exception {
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new DAO exception.
     */
    public DAOException() {
        super();
    }

    /**
     * Instantiates a new DAO exception.
     * 
     * @param e
     *            the cause
     */
    public DAOException(Exception e) {
        super(e);

    }

}
