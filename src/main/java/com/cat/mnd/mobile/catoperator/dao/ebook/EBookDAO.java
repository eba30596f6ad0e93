/*
 * Stores and reads e-book data in a local database. Sections are kept in EBOOK_SECTIONS, keyed by
 * serial number range. Titles and subtitles are kept in EBOOK_TITLES, linked by section id.
 * Per-document download state is kept in CAT_EBOOK_TRACKING, keyed by IE number. Every method gets
 * a database proxy from the parent class, runs SQL text built by EBookQueries, and releases the
 * proxy in a finally block. Any exception is wrapped in DAOException, and all but one method log
 * it first. Each write method runs in one transaction per call. The read queries reach titles and
 * tracking rows only through the section ids stored for a serial number, so sections must be saved
 * for a serial before its titles can be found.
 */
package com.cat.mnd.mobile.catoperator.dao.ebook;

import android.content.ContentValues;
import android.database.Cursor;

import com.cat.mnd.mobile.catoperator.api.ebook.sections.Datum;
import com.cat.mnd.mobile.catoperator.api.ebook.titles.SubTitles;
import com.cat.mnd.mobile.catoperator.core.dao.AbstractDAO;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.db.DBProxy;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.ebook.EBookSectionModelVO;
import com.cat.mnd.mobile.catoperator.vo.ebook.EBookSectionVO;
import com.cat.mnd.mobile.catoperator.vo.ebook.EBookSubTitleModelVO;
import com.cat.mnd.mobile.catoperator.vo.ebook.EBookTitleModelVO;
import com.cat.mnd.mobile.catoperator.vo.ebook.EbookTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This DAO class contains methods to access and manipulate ebook details
 */
public class EBookDAO extends AbstractDAO {

	private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(EBookDAO.class);

	/**
	 * This method saves the sections details to ebook database
	 * @param eBookSectionList
	 * @throws DAOException
	 */
	public void saveEBookSection(List<Datum> eBookSectionList)
            throws DAOException {

        // Starts as null so the finally block releases the proxy only if one was actually
        // obtained.
        DBProxy proxy = null;
        try {
            proxy = getWritableDB();
            // Begun before the loop so all section rows go in as one batch;
            // setTransactionSuccessful is reached only after every row in the list has been
            // written.
            proxy.beginTransaction();
            for (int i = 0; i < eBookSectionList.size(); i++) {
                Datum eBookSectionData = eBookSectionList.get(i);
                ContentValues contentValues = new ContentValues();
                contentValues.put("SECTION_ID", eBookSectionData.getSectionId());
                // The serial number is stored in SERIAL_NO_RANGE_ID, the column every
                // serial-number query in EBookQueries filters on.
                contentValues.put("SERIAL_NO_RANGE_ID", eBookSectionData.getSerialNumber());
                contentValues.put("SECTION_NUMBER", eBookSectionData.getSectionNumber());
                contentValues.put("SECTION_NAME", eBookSectionData.getSectionName());
                contentValues.put("LOCALE", eBookSectionData.getLocale());
                // There is no existence check before writing, so saving the same section list
                // again relies on insertOrReplace to deal with rows already present.
                proxy.insertOrReplace(
                        "EBOOK_SECTIONS", null,
                        contentValues);

            }
            proxy.setTransactionSuccessful();
            proxy.endTransaction();

        } catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            if (proxy != null) {
                release(proxy);
            }
        }

    }

	/**
	 * This method fetches the section id and locale of the sections for a serial number
	 * @param serialNumber
	 * @return distinct section details
	 * @throws DAOException
	 */
	public List<EBookSectionVO> getSectionDetails(String serialNumber)
            throws DAOException {

        // Rows go through a HashSet, so duplicates collapse only as far as EBookSectionVO's equals
        // and hashCode treat them as equal. The returned list follows the set's iteration order,
        // not the row order of the query.
        Set<EBookSectionVO> uniqueResultSet = new HashSet<EBookSectionVO>();
        List<EBookSectionVO> EBookSectionVOList = null;
        String query = EBookQueries.getSectionDetailsQuery();
        Cursor cursor = null;
        DBProxy proxy = null;
        try {
            proxy = getReadableDB();
            cursor = proxy.rawQuery(query,
                    new String[] { serialNumber });
            // moveToFirst is false when no section matches the serial, and the loop is then
            // skipped.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EBookSectionVO eBookSectionVO = new EBookSectionVO();
                    eBookSectionVO
                            .setSectionId(cursor
                                    .getString(cursor
                                            .getColumnIndex("SECTION_ID")));
                    eBookSectionVO
                            .setLocale(cursor
                                    .getString(cursor
                                            .getColumnIndex("LOCALE")));

                    uniqueResultSet.add(eBookSectionVO);

                } while (cursor.moveToNext());
            }
            // Built even when no row matched, so a successful call returns an empty list rather
            // than null.
            EBookSectionVOList = new ArrayList<EBookSectionVO>(uniqueResultSet);
        }

        catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            // The cursor is closed before the proxy that produced it is released.
            close(cursor);
            if (proxy != null) {
                release(proxy);
            }
        }
        return EBookSectionVOList;
    }

	/**
	 * This method saves the Ebook title details to DataBase
	 * @param eBookTitleList
	 * @param locale
	 * @throws DAOException
	 */
	public void saveEBookTitle(
			List<com.cat.mnd.mobile.catoperator.api.ebook.titles.Datum> eBookTitleList,
			String locale) throws DAOException {
		DBProxy proxy = null;
        try {
            proxy = getWritableDB();
            proxy.beginTransaction();
            String upDateEBookTitleWhereClause = null;
            // Each title datum expands into one EBOOK_TITLES row per subtitle, carrying the
            // title's section id and name plus that subtitle's fields. A title with three
            // subtitles gives three rows sharing one TITLE_NAME, and a title with an empty
            // subtitle list writes nothing.
            for (int i = 0; i < eBookTitleList.size(); i++) {
                com.cat.mnd.mobile.catoperator.api.ebook.titles.Datum eBookTitle = eBookTitleList
                        .get(i);
                List<SubTitles> subTitleList = eBookTitle.getSubTitles();
                for (SubTitles subTitles : subTitleList) {
                    // Existence is checked per subtitle by title id, through hasEBookTitleData,
                    // which opens its own readable proxy for a COUNT query. The result decides
                    // between an update and an insert below.
                    boolean hasResponse = hasEBookTitleData(subTitles
                            .getTitleId());
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("SECTION_ID",
                            eBookTitle.getSectionId());
                    contentValues.put("TITLE_NAME",
                            eBookTitle.getTitleName());
                    contentValues.put("TITLE_ID",
                            subTitles.getTitleId());
                    contentValues.put("IE_NUMBER",
                            subTitles.getIEnumber());
                    contentValues.put("LEVEL_DESCRIPTION",
                            subTitles.getLevelDescription());
                    contentValues.put("LEVEL_ID",
                            subTitles.getLevelId());
                    contentValues.put("LEVEL_SEQUENCE",
                            subTitles.getLevelSequence());
                    contentValues.put("TECH_DOC_ID",
                            subTitles.getTechDocId());

                    // LOCALE is not in the values at this point, so an update keeps the locale the
                    // row was first inserted with. Only new rows get the locale passed to this
                    // method.
                    if (hasResponse) {
                        upDateEBookTitleWhereClause = EBookQueries
                                .updateEBookTitleWhereClause();
                        // The where clause has one placeholder, bound to the subtitle's title id,
                        // so every row with that TITLE_ID is overwritten with this subtitle's
                        // values.
                        proxy.update("EBOOK_TITLES",
                                contentValues, upDateEBookTitleWhereClause,
                                new String[] { subTitles.getTitleId() });

                    } else {
                        contentValues.put("LOCALE", locale);
                        proxy.insert("EBOOK_TITLES",
                                null, contentValues);
                    }

                }
            }

            proxy.setTransactionSuccessful();
            proxy.endTransaction();

        } catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            if (proxy != null) {
                release(proxy);
            }
        }

    }

	/**
	 * This method returns true if Ebook title is fetched for given title id
	 * @param titleId
	 * @return boolean
	 * @throws DAOException
	 */
	public boolean hasEBookTitleData(String titleId) throws DAOException {
        // The flag is cleared when the count is zero or below, or when the cursor has no row. For
        // example, a count of 2 leaves it true.
        boolean hasTitleData = true;
        String query = null;
        Cursor cursor = null;
        DBProxy proxy = null;
        try {
            query = EBookQueries.hasEBookTitleDataQuery();
            proxy = getReadableDB();
            cursor = proxy.rawQuery(query, new String[] { titleId });
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 holds the COUNT(1) result of hasEBookTitleDataQuery.
                int resultCount = cursor.getInt(0);
                if (resultCount <= 0) {
                    hasTitleData = false;
                }
            } else {
                hasTitleData = false;
            }
        } catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            close(cursor);
            if (proxy != null) {
                release(proxy);
            }
        }
        return hasTitleData;
    }


	/**
	 * This method saves the Ebook tracker details to DataBase
	 * @param ieNumber
	 * @param downloadStatus
	 * @param locale
	 * @throws DAOException
	 */
	public void saveEbookTrackerData(final String ieNumber,
			final String downloadStatus,final String locale) throws DAOException {

        DBProxy proxy = null;
        try {
            proxy = getWritableDB();
            proxy.beginTransaction();
            ContentValues contentValues = new ContentValues();
            // EbookTracker constant names double as column names, so renaming a constant changes
            // the column written.
            contentValues.put(EbookTracker.DOWNLOAD_STATUS.name(),
                    downloadStatus);
            contentValues.put(EbookTracker.IE_NUMBER.name(), ieNumber);
            // With a null locale, TECH_DOC_LOCALE is left out of the values entirely rather than
            // written as null.
            if (null != locale) {
                contentValues.put(EbookTracker.TECH_DOC_LOCALE.name(), locale);
            }
            proxy.insertOrReplace("CAT_EBOOK_TRACKING", null, contentValues);
            proxy.setTransactionSuccessful();
            proxy.endTransaction();

        } catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            if (proxy != null) {
                release(proxy);
            }
        }
	}


	/**
	 * This method returns the list of Ebook IE_Number to download with given serial number and locale
	 * @param serialNumber
	 * @param locale
	 * @return list of Ebook IE_Number
	 * @throws DAOException
	 */
	public List<String> getIEnumbersToDownload(String serialNumber, String locale)
            throws DAOException {
        List<String> IENumberList = new ArrayList<String>();
        String query = EBookQueries.getIEnumberToDownloadQuery();
        Cursor cursor = null;
        DBProxy proxy = null;
        try {
            proxy = getReadableDB();
            // The arguments bind in order to the query's two placeholders. The serial number
            // selects the sections; the locale selects which COMPLETED tracking rows are
            // subtracted.
            cursor = proxy.rawQuery(query,
                    new String[] { serialNumber, locale });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    IENumberList
                            .add(cursor.getString(cursor
                                    .getColumnIndex("IE_NUMBER")));
                } while (cursor.moveToNext());
            }
        }

        catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            close(cursor);
            if (proxy != null) {
                release(proxy);
            }
        }
        return IENumberList;
    }

	/**
	 * This method fetches the ebook details
	 * @param serialNumber
	 * @return
	 * @throws DAOException
	 */
	public List<EBookSectionModelVO> fetchEbookData(String serialNumber)
            throws DAOException {
        String query = EBookQueries.fetchSectionQuery();
        List<EBookSectionModelVO> sectionVOList = new ArrayList<EBookSectionModelVO>();
        // Looked up before this method's own proxy is taken; getEbookLocale opens and releases its
        // own. It returns an empty string when the serial has no sections.
        String locale = getEbookLocale(serialNumber);
        Cursor cursor = null;
        DBProxy proxy = null;
        List<EBookTitleModelVO> titleVOList;
        try {
            proxy = getReadableDB();
            cursor = proxy.rawQuery(query, new String[] { serialNumber });
            // Sections come back in SECTION_NUMBER order. Each one triggers a separate
            // fetchEbookTitles query, so N sections cost N + 1 title and section queries plus one
            // locale query.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EBookSectionModelVO sectionDetailVO = new EBookSectionModelVO();
                    sectionDetailVO
                            .setSectionName(cursor.getString(cursor
                                    .getColumnIndex("SECTION_NAME")));
                    titleVOList = fetchEbookTitles(
                            cursor.getString(cursor
                                    .getColumnIndex("SECTION_ID")),
                            locale);
                    sectionDetailVO.setTitles(titleVOList);
                    sectionVOList.add(sectionDetailVO);

                } while (cursor.moveToNext());
            }

        } catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            close(cursor);
            if (proxy != null) {
                release(proxy);
            }
        }

        return sectionVOList;
    }


	/**
	 * This method fetches the Ebook Titles details from database
	 * @param sectionId
	 * @param locale
	 * @return list of Ebook title
	 * @throws DAOException
	 */
	public List<EBookTitleModelVO> fetchEbookTitles(String sectionId,
			String locale) throws DAOException {

        String ieNumber = null;
        EBookTitleModelVO eBookTitleModelVO = null;
        EBookSubTitleModelVO subTitleVO = null;
        String query = EBookQueries.fetchTitlesQuery();
        List<EBookTitleModelVO> titleModelVOList = new ArrayList<EBookTitleModelVO>();
        List<EBookSubTitleModelVO> subTitleModelVOList = new ArrayList<EBookSubTitleModelVO>();
        Cursor cursor = null;
        DBProxy proxy = null;
        String prevTitleName = "";
        // The user's preferred locale, compared below against the e-book's locale to decide how IE
        // numbers are formed.
        String userLocale = CATPreferences.getInstance().getPreference(
                "locale");
        try {
            proxy = getReadableDB();
            cursor = proxy.rawQuery(query, new String[] { sectionId });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // When the e-book locale is "en" and the user's preference is something else,
                    // the IE number gets a locale suffix. For example, preference "fr", locale
                    // "en" and IE_NUMBER "X1" give "X1_en"; in every other case the raw IE number
                    // is used.
                    if (!userLocale.equals(locale) && locale.equals("en")) {
                        ieNumber = cursor.getString(cursor
                                .getColumnIndex("IE_NUMBER")) + "_" + locale;
                    } else {
                        ieNumber = cursor.getString(cursor
                                .getColumnIndex("IE_NUMBER"));
                    }
                    // a new title starts when the name changes or the row is a title-only entry
                    if (!prevTitleName.equals(cursor.getString(cursor
                            .getColumnIndex("TITLE_NAME")))
                            || cursor.getInt(cursor
                                    .getColumnIndex("LEVEL_ID")) == -1) {
                        eBookTitleModelVO = new EBookTitleModelVO();
                        // A fresh subtitle list per title, so later rows attach only to the title
                        // started most recently.
                        subTitleModelVOList = new ArrayList<EBookSubTitleModelVO>();
                        prevTitleName = cursor.getString(cursor
                                .getColumnIndex("TITLE_NAME"));
                        eBookTitleModelVO.setTitleName(cursor.getString(cursor
                                .getColumnIndex("TITLE_NAME")));
                        eBookTitleModelVO.setIeNumber(ieNumber);
                        titleModelVOList.add(eBookTitleModelVO);

                    }
                    subTitleVO = new EBookSubTitleModelVO();
                    subTitleVO.setIeNumber(ieNumber);
                    subTitleVO
                            .setSubTitleName(cursor.getString(cursor
                                    .getColumnIndex("LEVEL_DESCRIPTION")));
                    // A row with an empty description and both LEVEL_ID and LEVEL_SEQUENCE at -1
                    // is a title-only entry and adds no subtitle. For example, rows (A, level 1),
                    // (A, level 2), (B, "", -1, -1) give title A with two subtitles and title B
                    // with none.
                    if (!(subTitleVO.getSubTitleName().equals("")
                            && cursor.getInt(cursor
                                    .getColumnIndex("LEVEL_ID")) == -1 && cursor.getInt(cursor
                            .getColumnIndex("LEVEL_SEQUENCE")) == -1)) {
                        subTitleModelVOList.add(subTitleVO);
                    }
                    // No title exists yet if the first rows have an empty TITLE_NAME and a
                    // LEVEL_ID other than -1, because prevTitleName starts as "". Subtitles from
                    // those rows are collected but attached to no title. Otherwise the same list
                    // is reassigned on each row, so the title always holds every subtitle added so
                    // far.
                    if(null != eBookTitleModelVO)
                    	{eBookTitleModelVO.setSubTitles(subTitleModelVOList);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            close(cursor);
            if (proxy != null) {
                release(proxy);
            }
        }
        return titleModelVOList;
    }


	/**
	 * This method resets the Ebook download status
	 * @throws DAOException
	 */
	public void resetEbookDownloadStatus() throws DAOException {
        DBProxy proxy = null;
        try {
            proxy = getWritableDB();
            proxy.beginTransaction();
            ContentValues contentValue = new ContentValues();
            // Every tracking row currently IN_PROGRESS is set back to NOT_STARTED, whatever its IE
            // number or locale.
            contentValue.put(EbookTracker.DOWNLOAD_STATUS.name(),
                    DownloadStatus.NOT_STARTED.name());
            String upDateWhereClause = EBookQueries
                    .resetEBookDownloadStatusWhereClause();
            // The where clause carries its status value inline with no placeholder, so the
            // argument array is null.
            proxy.update("CAT_EBOOK_TRACKING", contentValue,
                    upDateWhereClause, null);
            proxy.setTransactionSuccessful();
            proxy.endTransaction();
        } catch (Exception exception) {
            throw new DAOException(exception);
        } finally {
            if (proxy != null) {
                release(proxy);
            }
        }
    }

	/**
	 * This method returns the status of Ebook download
	 * @param serialNumber
	 * @return
	 * @throws DAOException
	 */
	public boolean isEbookTechDocDownloadCompleted(final String serialNumber)
            throws DAOException {

        boolean techDocDownloadStatus = true;
        String query = EBookQueries.isEbookTechDocDownloadCompletedQuery();
        Cursor cursor = null;
        DBProxy proxy = null;
        try {
            proxy = getReadableDB();
            cursor = proxy.rawQuery(query, new String[] { serialNumber });
            if (cursor != null && cursor.moveToFirst()) {
                // The query counts documents for the serial that are neither COMPLETED nor
                // IN_PROGRESS, or that have no tracking row. A count of zero means done. For
                // example, three documents with two COMPLETED and one IN_PROGRESS count 0 and give
                // true, so documents still in progress do not block completion here.
                techDocDownloadStatus = cursor.getInt(0) == 0 ? true : false;
            } else {
                // No result row at all is treated as not completed.
                techDocDownloadStatus = false;
            }
        }

        catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);

        } finally {
            close(cursor);

            if (proxy != null) {
                release(proxy);
            }
        }
        return techDocDownloadStatus;

    }

	/**
	 * This method removes the Ebook data
	 * @param serialNumbers
	 * @return
	 * @throws DAOException
	 */
	public boolean deleteAllEbookData(List<String> serialNumbers)
            throws DAOException {

        DBProxy proxy = null;
        boolean deleteEbookData = false;
        String deleteEbookTitlesWhereClause = EBookQueries
                .getDeleteEbookTitlesWhereClause();
        String deleteEbookSectionsWhereClause = EBookQueries
                .getDeleteEbookSectionsWhereClause();
        try {
            proxy = getWritableDB();
            proxy.beginTransaction();


            // Titles are deleted before sections because the titles where clause finds its section
            // ids through the EBOOK_SECTIONS rows of that serial. Deleting sections first would
            // leave those titles unmatched.
            for (String serialNumber : serialNumbers) {
                proxy.delete("EBOOK_TITLES ",
                        deleteEbookTitlesWhereClause,
                        new String[] { serialNumber });

                proxy.delete("EBOOK_SECTIONS ",
                        deleteEbookSectionsWhereClause,
                        new String[] { serialNumber });
            }
            proxy.setTransactionSuccessful();
            proxy.endTransaction();
            // Set only after the transaction is marked successful; any failure throws instead, so
            // the method returns true or throws.
            deleteEbookData = true;
        }

        catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            if (proxy != null) {
                release(proxy);
            }
        }
        return deleteEbookData;

    }

    /* returns list of Tech Docs.
    * This list of Tech Docs are to be removed from the Device.
    */
	public List<String> getTechDocsToDelete(final String serialNumber)
            throws DAOException {
        List<String> IENumberList = new ArrayList<String>();
        String query = EBookQueries.getTechDocsToDeleteQuery();
        Cursor cursor = null;
        DBProxy proxy = null;
        try {
            proxy = getReadableDB();
            // The serial number is bound twice. The first copy selects sections belonging only to
            // this serial; the second excludes IE numbers also used by any other serial's
            // sections. The result depends on this serial's rows still existing, so it is empty
            // once deleteAllEbookData has removed them.
            cursor = proxy.rawQuery(query, new String[] { serialNumber,
                    serialNumber });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    IENumberList
                            .add(cursor.getString(cursor
                                    .getColumnIndex("IE_NUMBER")));
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            close(cursor);
            if (proxy != null) {
                release(proxy);
            }
        }
        return IENumberList;
    }


	/**
	 * This method returns the locale for a particular serial number
	 * @param serialNumber
	 * @return
	 * @throws DAOException
	 */
	public String getEbookLocale(String serialNumber) throws DAOException {

        String query = null;
        // Stays an empty string when the serial has no section rows, and that empty value flows on
        // into fetchEbookTitles' locale checks.
        String locale = "";
        DBProxy proxy = null;
        Cursor cursor = null;
        try {
            query = EBookQueries.getEbookLocaleQuery();
            proxy = getReadableDB();
            cursor = proxy.rawQuery(query, new String[] { serialNumber });
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. If a serial's sections carry several locales,
                // whichever distinct value the query returns first wins.
                locale = cursor.getString(cursor
                        .getColumnIndex("LOCALE"));
            }
        } catch (Exception exception) {
            LOGGER.error(exception);
            throw new DAOException(exception);
        } finally {
            close(cursor);
            if (proxy != null) {
                release(proxy);
            }
        }
        return locale;
    }


}
