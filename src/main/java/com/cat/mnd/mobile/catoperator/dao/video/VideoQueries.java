/*
 * Builds the SQL text, or bare conditions, that the video data layer runs against the
 * VIDEO_DETAILS, MODEL_VIDEOS and CAT_VIDEO_TRACKING tables. Each method returns a new string with
 * positional ? placeholders, so callers must bind arguments in the order they appear. The class
 * holds no state. Some methods return only a condition, with no SELECT or WHERE keyword.
 */
package com.cat.mnd.mobile.catoperator.dao.video;

public class VideoQueries {

  /**
   * Private, so the class is used only through its static builders.
   */
  private VideoQueries() {
  }

  /**
   * Each video is joined to the MODEL_VIDEOS rows that list it, so one row comes back per match.
   * The LEFT JOIN keeps videos that have no tracking row, and DOWNLOAD_STATE is null for those.
   * The tracking status is aliased so that it can be read apart from V.DOWNLOAD_STATUS. Bind the
   * serial number range id.
   */
  public static String getVideosQuery() {
    return new StringBuilder()
        .append(" SELECT V.VIDEO_ID, V.VIDEO_URL, V.VIDEO_TYPE, V.DESCRIPTION, V.VIDEO_EXTENSION, V.VIDEO_SIZE, V.DOWNLOAD_STATUS, ")
        .append(" V.IS_FAVOURITE, V.IS_VIEWED,V.IMAGE_ID,MV.SERIAL_NO_RANGE_ID,V_TR.DOWNLOAD_STATUS AS DOWNLOAD_STATE FROM ")
        .append(" VIDEO_DETAILS V JOIN MODEL_VIDEOS  MV ON V.VIDEO_ID=MV.VIDEO_ID LEFT JOIN CAT_VIDEO_TRACKING V_TR ")
        .append(" ON V.VIDEO_ID = V_TR.VIDEO_ID  WHERE MV.SERIAL_NO_RANGE_ID  =  ? ")
        .toString();
  }

  /**
   * Takes one parameter, the IS_FAVOURITE value to match as it is stored.
   */
  public static String getFavoriteVideosQuery() {
    return new StringBuilder()
        .append(
            " SELECT VIDEO_ID,  VIDEO_URL, VIDEO_TYPE, DESCRIPTION, VIDEO_EXTENSION, VIDEO_SIZE, DOWNLOAD_STATUS, IS_FAVOURITE, IS_VIEWED, IMAGE_ID ")
        .append(" FROM VIDEO_DETAILS ")
        .append(" WHERE")
        .append(" IS_FAVOURITE = ?")
        .toString();
  }

  public static String getDownloadedVideosQuery() {
    return new StringBuilder()
        .append(
            " SELECT VIDEO_ID,  VIDEO_URL, VIDEO_TYPE, DESCRIPTION, VIDEO_EXTENSION, VIDEO_SIZE, DOWNLOAD_STATUS, IS_FAVOURITE, IS_VIEWED, IMAGE_ID ")
        .append(" FROM VIDEO_DETAILS ")
        .append(" WHERE")
        .append(" DOWNLOAD_STATUS = ?")
        .toString();
  }

  public static String getVideoDetailsQuery() {
    return new StringBuilder()
        .append(
            " SELECT VIDEO_ID, VIDEO_URL, VIDEO_TYPE, DESCRIPTION, VIDEO_EXTENSION, VIDEO_SIZE, DOWNLOAD_STATUS, IS_FAVOURITE, IS_VIEWED, IMAGE_ID ")
        .append(" FROM VIDEO_DETAILS ")
        .append(" WHERE VIDEO_ID = ?")
        .toString();
  }

  /**
   * Always returns one row. Its count is 0 when no row has the given video id, so callers can test
   * for existence without loading details.
   */
  public static String hasVideoDataQuery() {
    return new StringBuilder()
        .append(" SELECT COUNT(1) FROM  ")
        .append(" VIDEO_DETAILS ")
        .append(" WHERE VIDEO_ID = ?")
        .toString();
  }

  /**
   * A condition only, with no WHERE keyword. It takes one parameter, the video id.
   */
  public static String getVideoTrackerUpdateWhereClause() {
    StringBuilder whereClause = new StringBuilder();

    whereClause.append(" VIDEO_ID =   ?");

    return whereClause.toString();
  }


  public static String hasVideoDataDownloadedQuery() {
    return new StringBuilder()
        .append(" SELECT COUNT(1) FROM  ")
        .append(" CAT_VIDEO_TRACKING ")
        .append(" WHERE VIDEO_ID = ?")
        .toString();
  }

  public static String videoUpdateWhereClause() {
    StringBuilder whereClause = new StringBuilder();

    whereClause.append(" VIDEO_ID = ?");

    return whereClause.toString();
  }

  /**
   * Bind two status values and then the video id, in that order. A count above zero means the
   * tracking row holds one of the two statuses.
   */
  public static String getDownloadCompletionCheckQuery() {
    return new StringBuilder()
        .append(" SELECT COUNT(1) FROM  ")
        .append(" CAT_VIDEO_TRACKING ")
        .append(" WHERE DOWNLOAD_STATUS IN (?, ?) AND VIDEO_ID = ? ")
        .toString();
  }

  /**
   * Finds downloaded videos that are linked only to the given range. The subquery groups
   * MODEL_VIDEOS by video and keeps groups of one row whose range matches. For example, a video
   * listed under ranges 5 and 7 has a count of 2, so it is skipped when range 5 is queried.
   * DOWNLOAD_STATUS is compared with the literal text 'true'.
   */
  public static String getVideosToDeleteQuery() {
    return new StringBuilder()
        .append(" SELECT VIDEO_ID FROM VIDEO_DETAILS WHERE VIDEO_ID IN ")
        .append(" (SELECT VIDEO_ID  FROM MODEL_VIDEOS GROUP BY VIDEO_ID  HAVING COUNT(*) = 1 ")
        .append("  AND SERIAL_NO_RANGE_ID =?) AND DOWNLOAD_STATUS ='true' ")
        .toString();
  }

  /**
   * Uses the same single-range filter as the query above, without the download check, and returns
   * image ids instead of video ids.
   */
  public static String getVideoThumbsQuery() {
    return new StringBuilder()
        .append(" SELECT IMAGE_ID FROM VIDEO_DETAILS WHERE VIDEO_ID IN ")
        .append(" (SELECT VIDEO_ID  FROM MODEL_VIDEOS GROUP BY VIDEO_ID ")
        .append(" HAVING COUNT(*) = 1  AND SERIAL_NO_RANGE_ID =?) ")
        .toString();
  }

  /**
   * A condition only. It matches every row for the range, not just the videos that belong to that
   * range alone.
   */
  public static String getVideosDataToDeleteQuery() {
    return new StringBuilder()
        .append(" SERIAL_NO_RANGE_ID = ? ")
        .toString();

  }

  /**
   * A condition only, using the single-range subquery. It must run while the range's MODEL_VIDEOS
   * rows still exist; if those rows are removed first, the subquery matches nothing.
   */
  public static String getVideoDetailsDeleteQuery() {
    return new StringBuilder()
        .append(" VIDEO_ID IN   ")
        .append(
            " (SELECT VIDEO_ID  FROM MODEL_VIDEOS GROUP BY VIDEO_ID  HAVING ")
        .append(" COUNT(*) = 1 AND SERIAL_NO_RANGE_ID =? ) ")
        .toString();
  }

  /**
   * Takes no parameters, because the IN_PROGRESS status is written into the SQL text.
   */
  public static String getVideosDownloadInProgressQuery() {
    return new StringBuilder()
        .append(" SELECT VIDEO_ID, DOWNLOAD_REFERENCE  FROM ")
        .append(" CAT_VIDEO_TRACKING WHERE DOWNLOAD_STATUS = 'IN_PROGRESS'")
        .toString();
  }
}
