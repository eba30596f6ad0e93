/*
 * Opens a PDF in another app by sending an ACTION_VIEW intent through a static context. setContext
 * must be called first, and unsetContext drops the context again.
 */
package com.cat.mnd.mobile.catoperator.core.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cat.mnd.mobile.catoperator.core.log.LogFacade;
import com.cat.mnd.mobile.catoperator.core.log.LogFacadeFactory;

public class PDFHelper {

	private static Context context;

	private static final LogFacade LOGGER = LogFacadeFactory.getInstance()
			.createLogFacade(PDFHelper.class);
	
	private PDFHelper() {
	}
	
	public static void setContext(Context context) {
		PDFHelper.context = context;
	}

	public static void unsetContext() {
		PDFHelper.context = null;
	}

	public static void showPDF(Uri localFilePath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(localFilePath, "application/pdf");
			// Lets the receiving viewer app read the given URI, which this app may not expose
			// otherwise.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
		} catch (Exception ex) {
			// Any failure is logged and swallowed, including no installed app handling PDFs or no
			// context having been set.
			LOGGER.error(ex);
		}
	}

}
