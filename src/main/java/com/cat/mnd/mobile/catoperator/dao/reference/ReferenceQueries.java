/*
 * Builds the SQL text used for reference data keyed by SERIAL_NO_RANGE_ID: operator control items,
 * reference files, procedures and symbols. Each method returns a new string with ? placeholders,
 * and callers bind values by position in the order they appear. For operator control, procedures
 * and symbols there is an update WHERE fragment, a COUNT(1) check on the same key pair and select
 * queries. Other queries find IE numbers not yet COMPLETED in CAT_EBOOK_TRACKING and reference
 * files that are no longer in use.
 */
package com.cat.mnd.mobile.catoperator.dao.reference;

public class ReferenceQueries{

	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private ReferenceQueries(){}
	
	/**
	 * A fragment with no WHERE keyword. It binds the range id first, then the control item, the
	 * same key pair and order as hasOperatorControlDataQuery.
	 */
	public static String updateOperatorControlWhereClause(){
		final StringBuilder builder = new StringBuilder();
		builder.append(" SERIAL_NO_RANGE_ID = ? AND CONTROL_ITEM = ? ");
		return builder.toString();
	}

	/**
	 * Returns one row holding a count; zero means no row exists for the pair.
	 */
	public static String hasOperatorControlDataQuery(){
		
		StringBuilder query = new StringBuilder();
		query.append(" SELECT COUNT(1) FROM  ");
		query.append(" OPERATOR_CONTROL ");
		query.append(" WHERE SERIAL_NO_RANGE_ID = ? AND CONTROL_ITEM = ? ");
		
		return query.toString();
	}
	
	/**
	 * ORDER BY has no direction, so rows come back in ascending ORDER_NUMBER.
	 */
	public static String getOperatorControlItemsQuery() {
		
		StringBuilder builder= new StringBuilder();
		builder.append(" SELECT SERIAL_NO_RANGE_ID, CONTROL_ITEM, ORDER_NUMBER, IE_NUMBER FROM OPERATOR_CONTROL");
		builder.append(" WHERE SERIAL_NO_RANGE_ID =?  ORDER BY ORDER_NUMBER");
		
		return builder.toString();
	}
	
	/**
	 * Binds REFERENCE_TYPE first and SERIAL_NO_RANGE_ID second, the reverse of
	 * hasReferenceFileQuery.
	 */
	public static String getReferenceImageIdQuery() {
		StringBuilder builder= new StringBuilder();
		builder.append(" SELECT FILE_NAME FROM REFERENCE_FILE WHERE ");
		builder.append(" REFERENCE_TYPE = ?  AND SERIAL_NO_RANGE_ID = ? ");
		return builder.toString();
	}
	
	/**
	 * Binds SERIAL_NO_RANGE_ID first and REFERENCE_TYPE second.
	 */
	public static String hasReferenceFileQuery(){
		
		StringBuilder query = new StringBuilder();
		query.append(" SELECT COUNT(1) FROM  ");
		query.append(" REFERENCE_FILE ");
		query.append(" WHERE SERIAL_NO_RANGE_ID = ? AND REFERENCE_TYPE = ? ");
		
		return query.toString();
	}
	
	public static String updateProcedureWhereClause(){
		final StringBuilder builder = new StringBuilder();
		builder.append(" SERIAL_NO_RANGE_ID = ? AND PROCEDURE_NAME = ? ");
		return builder.toString();
	}
	
	public static String hasProcedureDataQuery(){
		
		StringBuilder query = new StringBuilder();
		query.append(" SELECT COUNT(1) FROM  ");
		query.append(" PROCEDURES ");
		query.append(" WHERE SERIAL_NO_RANGE_ID = ? AND PROCEDURE_NAME = ? ");
		
		return query.toString();
	}
	
	public static String getProcedureDetailsQuery(){
		
		StringBuilder query = new StringBuilder();
		query.append(" SELECT PROCEDURE_NAME, IE_NUMBER FROM PROCEDURES WHERE SERIAL_NO_RANGE_ID = ? ");

		return query.toString(); 
		
	}
	
	public static String updateSymbolsWhereClause(){
		final StringBuilder builder = new StringBuilder();
		builder.append(" SERIAL_NO_RANGE_ID = ? AND REF_ID = ? ");
		return builder.toString();
	}
	
	public static String hasSymbolsDataQuery(){
		
		StringBuilder query = new StringBuilder();
		query.append(" SELECT COUNT(1) FROM  ");
		query.append(" SYMBOLS ");
		query.append(" WHERE SERIAL_NO_RANGE_ID = ? AND REF_ID = ? ");
		
		return query.toString();
	}
	
	public static String getSymbolsIeNumberQuery(){
		
		StringBuilder query = new StringBuilder();
		// The COLLATE NOCASE suffix applies to the SERIAL_NO_RANGE_ID = ? comparison, so the range
		// id matches regardless of case, while REF_TYPE must equal 'SYM' exactly.
		query.append(" SELECT IE_NUMBER FROM SYMBOLS WHERE REF_TYPE = 'SYM' AND SERIAL_NO_RANGE_ID = ? ");
		query.append(" COLLATE NOCASE");
		
		return query.toString();
	}
	public static String getWarningsIeNumberQuery(){
		
		StringBuilder query = new StringBuilder();
		query.append(" SELECT IE_NUMBER FROM SYMBOLS WHERE REF_TYPE = 'WARNING' AND SERIAL_NO_RANGE_ID = ?");

		return query.toString();
	}	
	
	/**
	 * A single placeholder, so it matches every row of the given range.
	 */
	public static String referenceItemDeletionWhereClause(){
		
		final StringBuilder builder = new StringBuilder();
		builder.append("  SERIAL_NO_RANGE_ID = ?");
		return builder.toString();
		}
	
	public static String getReferenceFileToDeleteQuery(){
	//File names of the given SERIAL_NO_RANGE_ID, excluding files referenced in the INSPECTION table
	//and files that are also present in reference_file under a different SERIAL_NO_RANGE_ID.
		final StringBuilder query=new StringBuilder();
		// Both placeholders take the same range id. For example, if a.png belongs to ranges R1 and
		// R2 and R1 is passed, the EXCEPT branch returns a.png from R2, so a.png is not listed for
		// deletion.
		query.append("SELECT DISTINCT FILE_NAME FROM REFERENCE_FILE WHERE SERIAL_NO_RANGE_ID = ? ");
		query.append("AND FILE_NAME NOT IN (SELECT DISTINCT FILE_URL FROM INSPECTION) ");
		// With one bound value, NOT IN (?) acts as SERIAL_NO_RANGE_ID != ?.
		query.append("EXCEPT SELECT DISTINCT FILE_NAME FROM REFERENCE_FILE WHERE SERIAL_NO_RANGE_ID NOT IN (?)");
		
		return query.toString();
	}
	
	public static String getProcedureIeNumbersToDownloadQuery(){
		// bring distinct procedure IE numbers of the given product which are not in the tracking table or not in completed state
		StringBuilder query = new StringBuilder();
		// The LEFT JOIN keeps procedures that have no tracking row, and their DOWNLOAD_STATUS is
		// then NULL. Since NULL != 'COMPLETED' is not true, the IS NULL test is what keeps
		// never-tracked IE numbers, while rows marked COMPLETED drop out.
		query.append("SELECT DISTINCT PR.IE_NUMBER FROM PROCEDURES PR  LEFT JOIN ");
		query.append("CAT_EBOOK_TRACKING EBT ON PR.IE_NUMBER = EBT.IE_NUMBER WHERE  ");
		query.append("(EBT.DOWNLOAD_STATUS != 'COMPLETED' OR EBT.DOWNLOAD_STATUS IS NULL) ");
		query.append("AND PR.SERIAL_NO_RANGE_ID = ? ");
		return query.toString();		
	}
	
	public static String getOperatorControlIeNumbersToDownloadQuery(){
		// bring operator control IE numbers which are not already downloaded and the product should be same as passed.
		StringBuilder query = new StringBuilder();
		// This uses the same LEFT JOIN and NULL handling as the procedures query, applied to
		// OPERATOR_CONTROL.
		query.append("SELECT DISTINCT OC.IE_NUMBER FROM OPERATOR_CONTROL OC  LEFT JOIN ");
		query.append("CAT_EBOOK_TRACKING EBT ON OC.IE_NUMBER = EBT.IE_NUMBER WHERE ");
		query.append("(EBT.DOWNLOAD_STATUS != 'COMPLETED' OR EBT.DOWNLOAD_STATUS IS NULL) AND ");
		query.append("OC.SERIAL_NO_RANGE_ID = ? ");
		
		return query.toString();
		
	}

	
	public static String getSymbolsIeNumbersToDownloadQuery(){
		// bring symbol IE numbers which are not already downloaded and the product should be same as passed.
		StringBuilder query = new StringBuilder();
		// This uses the same pattern again for SYMBOLS and does not filter on REF_TYPE, so it
		// covers both 'SYM' and 'WARNING' rows.
		query.append("SELECT DISTINCT SYM.IE_NUMBER FROM SYMBOLS SYM  LEFT JOIN ");
		query.append("CAT_EBOOK_TRACKING EBT ON SYM.IE_NUMBER = EBT.IE_NUMBER WHERE ");
		query.append("(EBT.DOWNLOAD_STATUS != 'COMPLETED' OR EBT.DOWNLOAD_STATUS IS NULL) AND ");
		query.append("SYM.SERIAL_NO_RANGE_ID = ? ");
		
		return query.toString();		
	}
	
	/**
	 * If the file name has no tracking row, no row is returned.
	 */
	public static String getFileDownloadStatusQuery() {
		StringBuilder query = new StringBuilder();
		query.append(" SELECT DOWNLOAD_STATUS FROM CAT_FILE_TRACKING");
		query.append(" WHERE FILE_NAME = ?");
		return query.toString();
	}
}
