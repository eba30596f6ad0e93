/*
 * Reads and writes the local video tables: it turns rows into VideoVO, VideoModelVO and
 * VideoTracker objects, and writes catalogue data, boolean flags and download-tracking state back.
 * Every reader follows one path. It takes a readable DBProxy, runs a VideoQueries statement with
 * bound arguments and walks the cursor from its first row. It builds each object from named
 * columns and derives the local video file path from id plus extension, and the thumbnail path
 * through ImageManager. Every writer takes a writable DBProxy, begins a transaction, marks it
 * successful only after all its steps ran, and ends and releases it in finally. Failures surface
 * as DAOException, and most methods log them first.
 */
package com.cat.mnd.mobile.catoperator.dao.video;

import android.content.ContentValues;
import android.database.Cursor;

import com.cat.mnd.mobile.catoperator.api.videos.Datum;
import com.cat.mnd.mobile.catoperator.control.common.ImageManager;
import com.cat.mnd.mobile.catoperator.core.dao.AbstractDAO;
import com.cat.mnd.mobile.catoperator.core.dao.DAOException;
import com.cat.mnd.mobile.catoperator.core.db.DBProxy;
import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;
import com.cat.mnd.mobile.catoperator.vo.common.DownloadStatus;
import com.cat.mnd.mobile.catoperator.vo.common.ImageTypes;
import com.cat.mnd.mobile.catoperator.vo.video.VideoModelVO;
import com.cat.mnd.mobile.catoperator.vo.video.VideoTracker;
import com.cat.mnd.mobile.catoperator.vo.video.VideoVO;

import java.util.ArrayList;
import java.util.List;

/**
 * getReadableDB, getWritableDB, close and release are not declared here, so they come from
 * AbstractDAO or its ancestors; each method pairs an acquire with a release in its finally block.
 */
public class VideoDAO extends AbstractDAO
{
	/**
	 * One static logger is shared by every VideoDAO instance.
	 */
	private static final LogFacade LOGGER = LogFacadeFactory.getInstance().createLogFacade(VideoDAO.class);

	/**
	 * Returns a VideoModelVO tagged with the given serial range id; when the query matches nothing
	 * the model still gets an empty, non-null video list.
	 */
	public VideoModelVO retrieveVideosForModel(String serialNumberRangeId) throws DAOException
	{
		VideoModelVO videoModelVO = new VideoModelVO();
		videoModelVO.setSerialNumber(serialNumberRangeId);
		List<VideoVO> videoList = new ArrayList<VideoVO>();

		String queryString = VideoQueries.getVideosQuery();
		Cursor cursor = null;
		DBProxy readableDb = null;

		try
		{
			readableDb = getReadableDB();
			// The id is passed as a selection argument rather than concatenated into the SQL text.
			cursor = readableDb.rawQuery(queryString, new String[] { serialNumberRangeId });

			// moveToFirst returns false on an empty result, so the do-while body never runs and no
			// row is read.
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					VideoVO videoVO = new VideoVO();
					videoVO.setVideoId(cursor.getString(cursor.getColumnIndex("VIDEO_ID")));
					videoVO.setVideoType(cursor.getString(cursor.getColumnIndex("VIDEO_TYPE")));
					videoVO.setExtension(cursor.getString(cursor.getColumnIndex("VIDEO_EXTENSION")));
					// No separator is inserted between id and extension: id V12 with extension
					// .mp4 yields the file name V12.mp4 handed to FileUtility.
					String videoString = FileUtility.getVideoFilePath(videoVO.getVideoId() + videoVO.getExtension()).toString();
					videoVO.setVideoUrl(videoString);
					videoVO.setSize(cursor.getString(cursor.getColumnIndex("VIDEO_SIZE")));
					videoVO.setIsFavourite(cursor.getString(cursor.getColumnIndex("IS_FAVOURITE")));
					videoVO.setDownloadStatus(cursor.getString(cursor.getColumnIndex("DOWNLOAD_STATUS")));
					videoVO.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
					videoVO.setIsViewed(cursor.getString(cursor.getColumnIndex("IS_VIEWED")));
					// The download state column is only present in some query results
					if (cursor.getColumnIndex("DOWNLOAD_STATE") == -1)
					{
						// getColumnIndex returns -1 for a column missing from the result, so the
						// empty string stands in instead of letting getString fail on index -1.
						videoVO.setDownloadState("");
					}
					else
					{
						videoVO.setDownloadState(cursor.getString(cursor.getColumnIndex("DOWNLOAD_STATE")));
					}
					// The stored value is a resolved image path for the VIDEOS image type, not the
					// raw IMAGE_ID from the row.
					String thumbImage = ImageManager.getImagePath(ImageTypes.VIDEOS.name(), cursor.getString(cursor.getColumnIndex("IMAGE_ID")));
					videoVO.setThumbImage(thumbImage);

					videoList.add(videoVO);
				}
				while (cursor.moveToNext());
			}

			// Assigned even when the list is empty, so callers can iterate without a null check.
			videoModelVO.setVideos(videoList);

		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			// The cause is wrapped so callers only deal with DAOException; the finally block still
			// closes the cursor and releases the handle.
			throw new DAOException(ex);
		}
		finally
		{
			close(cursor);
			// The handle is released only if getReadableDB returned before any failure.
			if (readableDb != null)
			{
				release(readableDb);
			}
		}
		return videoModelVO;
	}

	/**
	 * Builds a model of videos with no serial number set, from a query bound with the literal
	 * "true", which is the string form the writers in this class store for boolean flags.
	 */
	public VideoModelVO retrieveFavoriteVideos() throws DAOException
	{
		VideoModelVO videoModelVO = new VideoModelVO();
		List<VideoVO> videoList = new ArrayList<VideoVO>();

		String queryString = VideoQueries.getFavoriteVideosQuery();
		Cursor cursor = null;
		DBProxy readableDb = null;

		try
		{
			readableDb = getReadableDB();
			cursor = readableDb.rawQuery(queryString, new String[] { "true" });

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					// Same column mapping as retrieveVideosForModel except that DOWNLOAD_STATE is
					// never read, so the download state is not set on these objects.
					VideoVO videoVO = new VideoVO();
					videoVO.setVideoId(cursor.getString(cursor.getColumnIndex("VIDEO_ID")));
					videoVO.setVideoType(cursor.getString(cursor.getColumnIndex("VIDEO_TYPE")));
					videoVO.setExtension(cursor.getString(cursor.getColumnIndex("VIDEO_EXTENSION")));
					String videoString = FileUtility.getVideoFilePath(videoVO.getVideoId() + videoVO.getExtension()).toString();
					videoVO.setVideoUrl(videoString);
					videoVO.setSize(cursor.getString(cursor.getColumnIndex("VIDEO_SIZE")));
					videoVO.setIsFavourite(cursor.getString(cursor.getColumnIndex("IS_FAVOURITE")));
					videoVO.setDownloadStatus(cursor.getString(cursor.getColumnIndex("DOWNLOAD_STATUS")));
					videoVO.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
					videoVO.setIsViewed(cursor.getString(cursor.getColumnIndex("IS_VIEWED")));
					String thumbImage = ImageManager.getImagePath(ImageTypes.VIDEOS.name(), cursor.getString(cursor.getColumnIndex("IMAGE_ID")));
					videoVO.setThumbImage(thumbImage);

					videoList.add(videoVO);
				}
				while (cursor.moveToNext());
			}

			videoModelVO.setVideos(videoList);

		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			close(cursor);
			if (readableDb != null)
			{
				release(readableDb);
			}
		}
		return videoModelVO;
	}

	/**
	 * Same mapping and the same "true" argument as retrieveFavoriteVideos, run against the
	 * downloaded-videos query.
	 */
	public VideoModelVO retrieveDownloadedVideos() throws DAOException
	{
		VideoModelVO videoModelVO = new VideoModelVO();
		List<VideoVO> videoList = new ArrayList<VideoVO>();

		String queryString = VideoQueries.getDownloadedVideosQuery();

		Cursor cursor = null;
		DBProxy readableDb = null;

		try
		{
			readableDb = getReadableDB();
			cursor = readableDb.rawQuery(queryString, new String[] { "true" });

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					VideoVO videoVO = new VideoVO();
					videoVO.setVideoId(cursor.getString(cursor.getColumnIndex("VIDEO_ID")));
					videoVO.setVideoType(cursor.getString(cursor.getColumnIndex("VIDEO_TYPE")));
					videoVO.setExtension(cursor.getString(cursor.getColumnIndex("VIDEO_EXTENSION")));
					String videoString = FileUtility.getVideoFilePath(videoVO.getVideoId() + videoVO.getExtension()).toString();
					videoVO.setVideoUrl(videoString);
					videoVO.setSize(cursor.getString(cursor.getColumnIndex("VIDEO_SIZE")));
					videoVO.setIsFavourite(cursor.getString(cursor.getColumnIndex("IS_FAVOURITE")));
					videoVO.setDownloadStatus(cursor.getString(cursor.getColumnIndex("DOWNLOAD_STATUS")));
					videoVO.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
					videoVO.setIsViewed(cursor.getString(cursor.getColumnIndex("IS_VIEWED")));
					String thumbImage = ImageManager.getImagePath(ImageTypes.VIDEOS.name(), cursor.getString(cursor.getColumnIndex("IMAGE_ID")));
					videoVO.setThumbImage(thumbImage);

					videoList.add(videoVO);
				}
				while (cursor.moveToNext());
			}

			videoModelVO.setVideos(videoList);
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			close(cursor);
			if (readableDb != null)
			{
				release(readableDb);
			}
		}
		return videoModelVO;
	}

	/**
	 * Reads only the first row; if no row matches, an empty VideoVO with no fields set is returned
	 * rather than null, so callers must check its id.
	 */
	public VideoVO retrieveVideoDetails(String videoId) throws DAOException
	{
		String queryString = VideoQueries.getVideoDetailsQuery();
		VideoVO videoVO = new VideoVO();
		Cursor cursor = null;
		DBProxy readableDb = null;

		try
		{
			readableDb = getReadableDB();
			cursor = readableDb.rawQuery(queryString, new String[] { videoId });
			if (cursor != null && cursor.moveToFirst())
			{
				videoVO.setVideoId(cursor.getString(cursor.getColumnIndex("VIDEO_ID")));
				videoVO.setVideoType(cursor.getString(cursor.getColumnIndex("VIDEO_TYPE")));
				videoVO.setExtension(cursor.getString(cursor.getColumnIndex("VIDEO_EXTENSION")));

				String videoString = FileUtility.getVideoFilePath(videoVO.getVideoId() + videoVO.getExtension()).toString();
				videoVO.setVideoUrl(videoString);
				videoVO.setSize(cursor.getString(cursor.getColumnIndex("VIDEO_SIZE")));
				videoVO.setIsFavourite(cursor.getString(cursor.getColumnIndex("IS_FAVOURITE")));
				videoVO.setDownloadStatus(cursor.getString(cursor.getColumnIndex("DOWNLOAD_STATUS")));
				videoVO.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
				videoVO.setIsViewed(cursor.getString(cursor.getColumnIndex("IS_VIEWED")));
				String thumbImage = ImageManager.getImagePath(ImageTypes.VIDEOS.name(), cursor.getString(cursor.getColumnIndex("IMAGE_ID")));
				videoVO.setThumbImage(thumbImage);
			}
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			close(cursor);
			if (readableDb != null)
			{
				release(readableDb);
			}
		}
		return videoVO;
	}

	/**
	 * Saves a batch of API records in one transaction. Any exception for any item leaves the
	 * transaction unmarked, so the whole batch is abandoned, not a partial prefix.
	 */
	public void saveVideoList(List<Datum> dataList) throws DAOException
	{
		DBProxy writableDb = null;

		try
		{
			writableDb = getWritableDB();
			writableDb.beginTransaction();

			for (int i = 0; i < dataList.size(); i++)
			{
				Datum videoData = dataList.get(i);

				ContentValues contentValues = new ContentValues();
				contentValues.put("SERIAL_NO_RANGE_ID", videoData.getSerialNumber());
				contentValues.put("VIDEO_ID", videoData.getVideoId());
				// Writes the link row between the serial range and the video before the detail row
				// is handled.
				writableDb.insertOrReplace("MODEL_VIDEOS", null, contentValues);

				ContentValues videoDetailValues = new ContentValues();

				// Existence is checked through hasVideoData, which opens its own readable handle,
				// before choosing between update and insert.
				boolean hasResponse = hasVideoData(videoData.getVideoId());
				videoDetailValues.put("VIDEO_ID", videoData.getVideoId());
				videoDetailValues.put("VIDEO_URL", videoData.getVideoUrl());
				videoDetailValues.put("VIDEO_EXTENSION", videoData.getExtension());
				videoDetailValues.put("VIDEO_TYPE", videoData.getCategory());
				videoDetailValues.put("VIDEO_SIZE", videoData.getSize());
				videoDetailValues.put("DESCRIPTION", videoData.getTitle());
				if (hasResponse)
				{
					// Existing rows keep their local status flags and thumbnail
					String whereClause = VideoQueries.videoUpdateWhereClause();
					// Only the six catalogue columns put above are overwritten; the where clause
					// is bound with the video id.
					writableDb.update("VIDEO_DETAILS", videoDetailValues, whereClause, new String[] { videoData.getVideoId() });
				}
				else
				{
					// New rows get their flags as the strings "true" or "false", matching the
					// literal "true" that the favourite and downloaded readers bind.
					videoDetailValues.put("DOWNLOAD_STATUS", videoData.getDownloadStatus() ? "true" : "false");
					videoDetailValues.put("IS_FAVOURITE", videoData.isFavourite() ? "true" : "false");
					videoDetailValues.put("IS_VIEWED", videoData.isViewed() ? "true" : "false");
					videoDetailValues.put("IMAGE_ID", videoData.getThumbImage());

					writableDb.insert("VIDEO_DETAILS", null, videoDetailValues);
				}
			}

			// Reached only after every item in the list has been written.
			writableDb.setTransactionSuccessful();

		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			if (writableDb != null)
			{
				// endTransaction runs whether or not the transaction was marked successful; the
				// handle is then released.
				writableDb.endTransaction();
				release(writableDb);
			}
		}
	}

	/**
	 * Sets IS_FAVOURITE to "true" or "false" for one video. The update's row count is ignored, so
	 * an unknown id still returns true; any failure throws, so false is never returned.
	 */
	public boolean updateFavoriteStatus(String videoId, boolean isFavourite) throws DAOException
	{
		DBProxy writableDb = null;
		try
		{
			writableDb = getWritableDB();
			writableDb.beginTransaction();

			ContentValues contentValues = new ContentValues();
			contentValues.put("IS_FAVOURITE", isFavourite ? "true" : "false");

			String whereClause = VideoQueries.videoUpdateWhereClause();
			writableDb.update("VIDEO_DETAILS", contentValues, whereClause, new String[] { videoId });

			writableDb.setTransactionSuccessful();

		}
		catch (Exception ex)
		{
			throw new DAOException(ex);
		}
		finally
		{
			if (writableDb != null)
			{
				writableDb.endTransaction();
				release(writableDb);
			}
		}

		return true;
	}

	/**
	 * Same pattern as updateFavoriteStatus, applied to the IS_VIEWED column.
	 */
	public boolean updateViewedStatus(String videoId, boolean isViewed) throws DAOException
	{
		DBProxy writableDb = null;
		try
		{
			writableDb = getWritableDB();
			writableDb.beginTransaction();

			ContentValues contentValues = new ContentValues();
			contentValues.put("IS_VIEWED", isViewed ? "true" : "false");

			String whereClause = VideoQueries.videoUpdateWhereClause();
			writableDb.update("VIDEO_DETAILS", contentValues, whereClause, new String[] { videoId });

			writableDb.setTransactionSuccessful();

		}
		catch (Exception ex)
		{
			throw new DAOException(ex);
		}
		finally
		{
			if (writableDb != null)
			{
				writableDb.endTransaction();
				release(writableDb);
			}
		}

		return true;
	}

	/**
	 * Same pattern as updateFavoriteStatus, writing the boolean as a string into DOWNLOAD_STATUS
	 * of VIDEO_DETAILS.
	 */
	public boolean updateDownLoadedStatus(String videoId, boolean isDownloaded) throws DAOException
	{
		DBProxy writableDb = null;
		try
		{
			writableDb = getWritableDB();
			writableDb.beginTransaction();

			ContentValues contentValues = new ContentValues();
			contentValues.put("DOWNLOAD_STATUS", isDownloaded ? "true" : "false");

			String whereClause = VideoQueries.videoUpdateWhereClause();
			writableDb.update("VIDEO_DETAILS", contentValues, whereClause, new String[] { videoId });

			writableDb.setTransactionSuccessful();

		}
		catch (Exception ex)
		{
			throw new DAOException(ex);
		}
		finally
		{
			if (writableDb != null)
			{
				writableDb.endTransaction();
				release(writableDb);
			}
		}

		return true;
	}

	/**
	 * Reads the integer in the first column of the first row as a count: a count of 3 gives true,
	 * a count of 0 or no row at all gives false.
	 */
	public boolean hasVideoData(String videoId) throws DAOException
	{
		boolean isDataAvailable;
		int count = 0;
		String hasVideoDataQuery = VideoQueries.hasVideoDataQuery();
		Cursor cursor = null;
		DBProxy readableDb = null;

		try
		{
			readableDb = getReadableDB();
			cursor = readableDb.rawQuery(hasVideoDataQuery, new String[] { videoId });

			if (cursor != null && cursor.moveToFirst())
			{
				count = cursor.getInt(0);
				if (count > 0)
				{
					isDataAvailable = true;
				}
				else
				{
					isDataAvailable = false;
				}

			}
			else
			{
				isDataAvailable = false;
			}
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			// The cursor is closed only if it exists and is still open.
			if (cursor != null && !cursor.isClosed())
			{
				close(cursor);
			}

			if (readableDb != null)
			{
				release(readableDb);
			}
		}
		return isDataAvailable;
	}

	/**
	 * Upserts one row in CAT_VIDEO_TRACKING. downloadStatus is stored as given, and a null
	 * downloadReference is left out, so an update keeps the existing reference and an insert omits
	 * it.
	 */
	public boolean updateVideoTrackerData(String videoId, String downloadStatus, String downloadReference) throws DAOException
	{
		DBProxy writableDb = null;
		boolean isSaved;
		try
		{
			writableDb = getWritableDB();
			writableDb.beginTransaction();

			ContentValues contentValues = new ContentValues();
			contentValues.put("DOWNLOAD_STATUS", downloadStatus);
			if (downloadReference != null)
			{
				contentValues.put("DOWNLOAD_REFERENCE", downloadReference);
			}

			// The result of hasVideoDownloaded decides between updating the existing tracking row
			// and inserting a new one.
			boolean hasVideo = hasVideoDownloaded(videoId);
			if (hasVideo)
			{
				String whereClause = VideoQueries.getVideoTrackerUpdateWhereClause();
				writableDb.update("CAT_VIDEO_TRACKING", contentValues, whereClause, new String[] { videoId });
			}
			else
			{
				// VIDEO_ID is added only on insert, because the update path selects the row
				// through its where clause instead.
				contentValues.put("VIDEO_ID", videoId);
				writableDb.insert("CAT_VIDEO_TRACKING", null, contentValues);
			}

			// Reached only when the write did not throw, so every normal return is true.
			isSaved = true;
			writableDb.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			if (writableDb != null)
			{
				writableDb.endTransaction();
				release(writableDb);
			}
		}
		return isSaved;
	}

	/**
	 * Same count-based check as hasVideoData, run with the tracking query; any count above zero
	 * gives true.
	 */
	public boolean hasVideoDownloaded(String videoId) throws DAOException
	{
		boolean isDataAvailable;
		int count = 0;
		String hasVideoDownloadedQuery = VideoQueries.hasVideoDataDownloadedQuery();
		Cursor cursor = null;
		DBProxy readableDb = null;

		try
		{
			readableDb = getReadableDB();
			cursor = readableDb.rawQuery(hasVideoDownloadedQuery, new String[] { videoId });

			if (cursor != null && cursor.moveToFirst())
			{
				count = cursor.getInt(0);
				if (count > 0)
				{
					isDataAvailable = true;
				}
				else
				{
					isDataAvailable = false;
				}

			}
			else
			{
				isDataAvailable = false;
			}
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				close(cursor);
			}

			if (readableDb != null)
			{
				release(readableDb);
			}
		}
		return isDataAvailable;
	}

	/**
	 * Returns true when the completion-check query counts at least one matching row; zero or no
	 * row gives false.
	 */
	public boolean isVideoDownloadStarted(String videoId) throws DAOException
	{
		boolean isDownloadStarted;
		int count = 0;
		String downloadStartedQuery = VideoQueries.getDownloadCompletionCheckQuery();
		Cursor cursor = null;
		DBProxy readableDb = null;
		try
		{
			readableDb = getReadableDB();
			// The arguments bind in order to the query's placeholders: the enum names COMPLETED
			// and IN_PROGRESS first, then the video id, so this order must follow the SQL.
			cursor = readableDb.rawQuery(downloadStartedQuery, new String[] { DownloadStatus.COMPLETED.name(), DownloadStatus.IN_PROGRESS.name(), videoId });

			if (cursor != null && cursor.moveToFirst())
			{
				count = cursor.getInt(0);
				if (count > 0)
				{
					isDownloadStarted = true;
				}
				else
				{
					isDownloadStarted = false;
				}

			}
			else
			{
				isDownloadStarted = false;
			}
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				close(cursor);
			}

			if (readableDb != null)
			{
				release(readableDb);
			}
		}
		return isDownloadStarted;
	}

	/**
	 * Collects the VIDEO_ID values returned for the model in row order; returns an empty list when
	 * nothing matches.
	 */
	public List<String> getVideosToDelete(String modelId) throws DAOException
	{
		List<String> videoIds = new ArrayList<String>();

		String queryString = VideoQueries.getVideosToDeleteQuery();

		Cursor cursor = null;
		DBProxy readableDb = null;
		try
		{
			readableDb = getReadableDB();
			cursor = readableDb.rawQuery(queryString, new String[] { modelId });

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					String videoId = cursor.getString(cursor.getColumnIndex("VIDEO_ID"));
					videoIds.add(videoId);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			close(cursor);
			if (readableDb != null)
			{
				release(readableDb);
			}
		}

		return videoIds;

	}

	/**
	 * Deletes detail rows, then link rows, for one model in a single transaction, so both deletes
	 * take effect together or neither is marked successful. Returns true whenever no exception was
	 * thrown.
	 */
	public boolean deleteAllVideoData(String modelId) throws DAOException
	{
		DBProxy writableDb = null;
		String queryString = VideoQueries.getVideosDataToDeleteQuery();
		String deleteQueryString = VideoQueries.getVideoDetailsDeleteQuery();
		try
		{
			writableDb = getWritableDB();
			writableDb.beginTransaction();

			// Both deletes bind the same model id into different where clauses taken from
			// VideoQueries.
			writableDb.delete("VIDEO_DETAILS", deleteQueryString, new String[] { modelId });
			writableDb.delete("MODEL_VIDEOS ", queryString, new String[] { modelId });

			writableDb.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			if (writableDb != null)
			{
				writableDb.endTransaction();
				release(writableDb);
			}
		}

		return true;
	}

	/**
	 * Runs its query with no selection arguments and returns one VideoTracker per row holding only
	 * the video id and the download reference.
	 */
	public List<VideoTracker> getVideosDownloadInProgress() throws DAOException
	{
		String queryString = VideoQueries.getVideosDownloadInProgressQuery();
		List<VideoTracker> videos = new ArrayList<VideoTracker>();
		Cursor cursor = null;
		DBProxy readableDb = null;
		try
		{
			readableDb = getReadableDB();
			cursor = readableDb.rawQuery(queryString, null);
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					VideoTracker videoTracker = new VideoTracker();
					videoTracker.setVideoId(cursor.getString(cursor.getColumnIndex("VIDEO_ID")));
					videoTracker.setDownloadReference(cursor.getString(cursor.getColumnIndex("DOWNLOAD_REFERENCE")));
					videos.add(videoTracker);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			close(cursor);
			if (readableDb != null)
			{
				release(readableDb);
			}
		}
		return videos;
	}

	/**
	 * Unlike the readers above, returns the raw IMAGE_ID values without resolving them through
	 * ImageManager; a NULL column becomes a null list entry.
	 */
	public List<String> getVideoThumbImages(String modelId) throws DAOException
	{
		List<String> images = new ArrayList<String>();
		String queryString = VideoQueries.getVideoThumbsQuery();
		Cursor cursor = null;
		DBProxy readableDb = null;
		try
		{
			readableDb = getReadableDB();
			cursor = readableDb.rawQuery(queryString, new String[] { modelId });
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					String thumbImage = cursor.getString(cursor.getColumnIndex("IMAGE_ID"));
					images.add(thumbImage);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception ex)
		{
			LOGGER.error(ex);
			throw new DAOException(ex);
		}
		finally
		{
			close(cursor);
			if (readableDb != null)
			{
				release(readableDb);
			}
		}
		return images;
	}

}
