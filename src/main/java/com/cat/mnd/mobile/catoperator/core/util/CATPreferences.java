/*
 * Stores string preferences in the app's private SharedPreferences file named by PREFERENCES_KEY.
 * setContext must run before getPreference or setPreference, because it is what opens the
 * preferences.
 */
package com.cat.mnd.mobile.catoperator.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton class containing an interface for setting and getting
 * preferences.
 */
public class CATPreferences {

	private static CATPreferences instance;

	private static final String PREFERENCES_KEY = "CATOperator";
	public static final String LOCALE = "locale";
	public static final String MASTERDATA_STATUS = "MasterDataStatus";

	private SharedPreferences preferences;
	private Context context;

	private CATPreferences() {
	}

	public static synchronized CATPreferences getInstance() {
		if (instance == null) {
			instance = new CATPreferences();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
		// Opening the file again on a later setContext replaces the handle.
		preferences = context.getSharedPreferences(PREFERENCES_KEY,
				Context.MODE_PRIVATE);
	}

	public void unsetContext() {
		// Only the context is cleared; the preferences handle stays usable.
		context = null;
	}

	public String getPreference(String key) {
		// Returns null when the key was never set.
		return preferences.getString(key, null);
	}

	public void setPreference(String key, String value) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value);
		// commit writes to storage synchronously before it returns.
		edit.commit();
	}
}
