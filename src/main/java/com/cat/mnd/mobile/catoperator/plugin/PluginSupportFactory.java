/*
 * Maps Cordova action names to the support classes that handle them, and creates each support
 * object by reflection on first use. A static table links each action to a class name. The
 * singleton caches the created object per action, so later calls for that action reuse the object
 * and any state it keeps. The cache is keyed by action, not by class, so two actions mapped to the
 * same class get separate objects.
 */
package com.cat.mnd.mobile.catoperator.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginSupportFactory {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PluginSupportFactory instance;

	/**
	 * Filled once in the static block. Each value must name a subclass of AbstractPluginSupport
	 * that has a public no-argument constructor; otherwise getPluginSupport fails for that action.
	 */
	private static final Map<String, String> pluginSupportClasses = new HashMap<String, String>();

	static {

		// Each key must match the action string sent from JavaScript exactly, including case. For
		// AbstractPluginSupport subclasses, the key must also match a public method of the same
		// name on the mapped class.
		pluginSupportClasses.put("downloadAllData", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		pluginSupportClasses.put("downloadAllImages", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		pluginSupportClasses.put("getConnectivity", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		pluginSupportClasses.put("fetchEquipment", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		pluginSupportClasses.put("getMasterDataStatus", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		pluginSupportClasses.put("onLocaleChange", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		pluginSupportClasses.put("saveMyFleet", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		pluginSupportClasses.put("fetchMyFleet", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		pluginSupportClasses.put("deleteMyFleet", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		pluginSupportClasses.put("isModelInMyFleet", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		pluginSupportClasses.put("updateDownloadStatus", "com.cat.mnd.mobile.catoperator.plugin.support.CommonSupport");
		
		pluginSupportClasses.put("fetchVideoList", "com.cat.mnd.mobile.catoperator.plugin.support.VideoSupport");
		pluginSupportClasses.put("fetchVideoDetails", "com.cat.mnd.mobile.catoperator.plugin.support.VideoSupport");
		pluginSupportClasses.put("updateVideoFavouriteStatus", "com.cat.mnd.mobile.catoperator.plugin.support.VideoSupport");
		pluginSupportClasses.put("updateVideoViewedStatus", "com.cat.mnd.mobile.catoperator.plugin.support.VideoSupport");
		pluginSupportClasses.put("fetchFavoriteVideoList", "com.cat.mnd.mobile.catoperator.plugin.support.VideoSupport");
		pluginSupportClasses.put("fetchDowloadedVideoList", "com.cat.mnd.mobile.catoperator.plugin.support.VideoSupport");
		pluginSupportClasses.put("startVideoDownload", "com.cat.mnd.mobile.catoperator.plugin.support.VideoSupport");
		pluginSupportClasses.put("deleteVideo", "com.cat.mnd.mobile.catoperator.plugin.support.VideoSupport");
		
		pluginSupportClasses.put("fetchJobSites", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("fetchJobSiteDetails", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("saveJobsite", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("updateLastVisitedJobsite", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("fetchLastVisitedJobsite", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("deleteModelsFromJobsite", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("downloadJobsiteMetaData", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("deleteJobsites", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("hasEquipmentsInJobsite", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("getJobsiteDownloadStatus", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("retryJobsiteMetaDataDownload", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("jobsiteNameExist", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("isModelInJobsite", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("retryFileDownload", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("fetchModelNumbers", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("fetchSerialNumberPrefixes", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("hasInspectionReferenceInJobsite", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");
		pluginSupportClasses.put("fetchAllModelsForFamily", "com.cat.mnd.mobile.catoperator.plugin.support.JobsiteSupport");

		pluginSupportClasses.put("retrieveInspectionItems", "com.cat.mnd.mobile.catoperator.plugin.support.InspectionSupport");
		pluginSupportClasses.put("retrieveInspectionCount", "com.cat.mnd.mobile.catoperator.plugin.support.InspectionSupport");
		pluginSupportClasses.put("updateInspectionResult", "com.cat.mnd.mobile.catoperator.plugin.support.InspectionSupport");
		pluginSupportClasses.put("retrieveInspectionSummary", "com.cat.mnd.mobile.catoperator.plugin.support.InspectionSupport");
		pluginSupportClasses.put("saveInspectionImage", "com.cat.mnd.mobile.catoperator.plugin.support.InspectionSupport");
		pluginSupportClasses.put("getAttachments", "com.cat.mnd.mobile.catoperator.plugin.support.InspectionSupport");
		pluginSupportClasses.put("deleteAttachments", "com.cat.mnd.mobile.catoperator.plugin.support.InspectionSupport");
		pluginSupportClasses.put("deleteInspection", "com.cat.mnd.mobile.catoperator.plugin.support.InspectionSupport");

		pluginSupportClasses.put("getOperatorControlDetails", "com.cat.mnd.mobile.catoperator.plugin.support.ReferenceSupport");
		pluginSupportClasses.put("getProcedureDetails", "com.cat.mnd.mobile.catoperator.plugin.support.ReferenceSupport");
		pluginSupportClasses.put("getSymbolsIeNumber", "com.cat.mnd.mobile.catoperator.plugin.support.ReferenceSupport");
		pluginSupportClasses.put("getWarningsIeNumber", "com.cat.mnd.mobile.catoperator.plugin.support.ReferenceSupport");

		pluginSupportClasses.put("getEBookData", "com.cat.mnd.mobile.catoperator.plugin.support.EbookSupport");
		pluginSupportClasses.put("getTechDocData", "com.cat.mnd.mobile.catoperator.plugin.support.EbookSupport");
		pluginSupportClasses.put("isTechDocExist", "com.cat.mnd.mobile.catoperator.plugin.support.EbookSupport");
		pluginSupportClasses.put("isEbookExistInCurrentLocale", "com.cat.mnd.mobile.catoperator.plugin.support.EbookSupport");
	}

	/**
	 * Maps each action name to the object created for it. Entries are added and never removed.
	 */
	private Map<String, AbstractPluginSupport> pluginSupports;

	private PluginSupportFactory() {
		pluginSupports = new HashMap<String, AbstractPluginSupport>();
	}

	public static PluginSupportFactory getInstance() {

		if (instance == null) {
			instance = new PluginSupportFactory();
		}

		return instance;
	}

	/**
	 * Resolves in three steps: return the cached object; otherwise create an object of the mapped
	 * class and cache it; otherwise throw. For example, the first fetchVideoList call loads
	 * VideoSupport, creates it and caches it under fetchVideoList, and a second call returns that
	 * same object. A first fetchVideoDetails call still creates another VideoSupport.
	 */
	public AbstractPluginSupport getPluginSupport(String action) {
		AbstractPluginSupport pluginSupport = null;

		if (pluginSupports.containsKey(action)) {
			pluginSupport = pluginSupports.get(action);
		} else {

			if (pluginSupportClasses.containsKey(action)) {
				String pluginSupportClassName = pluginSupportClasses.get(action);

				try {
					Class<?> pluginSuportClass = Class.forName(pluginSupportClassName);
					// newInstance needs an accessible no-argument constructor. The cast throws
					// ClassCastException for a class that is not an AbstractPluginSupport, and the
					// catch below handles both.
					pluginSupport = (AbstractPluginSupport) pluginSuportClass.newInstance();

					// The object is cached only after it has been created, so an action whose
					// creation failed is tried again in full on the next call.
					pluginSupports.put(action, pluginSupport);
				} catch (Exception e) {
					// Wraps any load, creation or cast failure in one exception that names the
					// action, the class and the cause.
					throw new IllegalArgumentException("Unknown plugin definition for action " + action
							+ " plugin class " + pluginSupportClassName + " error " + e);
				}
			} else {
				// Any action missing from the table, null included, ends here.
				throw new IllegalArgumentException("No plugin support mapped to action " + action);
			}

		}

		return pluginSupport;
	}

}
