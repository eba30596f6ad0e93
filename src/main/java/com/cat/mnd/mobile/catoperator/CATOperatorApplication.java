package com.cat.mnd.mobile.catoperator;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cat.mnd.mobile.catoperator.core.cipher.Encryptor;
import com.cat.mnd.mobile.catoperator.core.config.Config;
import com.cat.mnd.mobile.catoperator.core.db.DBHelper;
import com.cat.mnd.mobile.catoperator.core.db.DBManager;
import com.cat.mnd.mobile.catoperator.core.pdf.PDFHelper;
import com.cat.mnd.mobile.catoperator.core.util.CATPreferences;
import com.cat.mnd.mobile.catoperator.core.util.FileUtility;

/**
 * The app: hands its context to the helpers and opens the database with the app's master key.
 */
public class CATOperatorApplication extends Application {

	private static final String MASTER_KEY = "masterKey";

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		FileUtility.setContext(appContext);
		CATPreferences.getInstance().setContext(appContext);
		PDFHelper.setContext(appContext);
		String masterKey = getMasterKey();
		DBHelper dbHelper = new DBHelper(appContext, masterKey);
		DBManager.getInstance().initialize(dbHelper, masterKey);
	}

	/**
	 * The database key is made on the first start and kept for every later one.
	 */
	private String getMasterKey() {
		SharedPreferences preferences = getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
		String masterKey = preferences.getString(MASTER_KEY, null);
		if (masterKey == null) {
			masterKey = Encryptor.generateSecretKey();
			preferences.edit().putString(MASTER_KEY, masterKey).apply();
		}
		return masterKey;
	}

	public static Context getAppContext() {
		return appContext;
	}
}
