/*
 * Wraps one write handle from DBManager in a transaction. A caller runs beginTxn and then either
 * commit or rollback. Two flags make sure the transaction is ended at most once, so a rollback
 * after a commit, or a second rollback, does nothing.
 */
package com.cat.mnd.mobile.catoperator.core.util;

import com.cat.mnd.mobile.catoperator.core.db.DBManager;
import com.cat.mnd.mobile.catoperator.core.db.DBProxy;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;

/**
 * Transaction manager
 */
public class TxnManager {

	private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(TxnManager.class);
	private DBProxy db;
	private boolean isRollbacked = false;
	private boolean isCommited = false;
	
	public TxnManager() {
		// The write handle is taken at construction, so each TxnManager holds one.
		db = DBManager.getInstance().acquireForWrite();
	}

	/**
	 * Begins transaction
	 */
	public void beginTxn() {

		db.beginTransaction();
	}

	/**
	 * Commits transaction; a failure is thrown on to the caller.
	 */
	public void commit() {
		try {
			// After a rollback, commit does nothing.
			if (!isRollbacked) {
				// The flag is set before the database calls, so a later rollback is skipped even
				// if committing throws.
				isCommited = true;
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		} catch (Exception ex) {
			LOGGER.debug("Exception in commit : {0}",ex);
			throw ex;
		}
	}

	/**
	 * Rollback transaction
	 */
	public void rollback() {
		if (!isCommited && !isRollbacked) {
			isRollbacked = true;
			// Ending without setTransactionSuccessful discards the transaction's changes.
			db.endTransaction();
		}

	}
}
