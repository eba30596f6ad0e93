/*
 * Robolectric tests of UpgradeDialogActivity, started with a download URL on the ApiStandIn
 * server, a message and the NO_BUTTON_OPTION flag, each checked through the latest AlertDialog.
 * With the flag true, the negative button finishes the activity. With it false, that button is
 * hidden, and the positive button downloads the apk to external storage and starts an ACTION_VIEW
 * intent for the package installer. Two more tests check the default message when none is given,
 * and that a recreated activity shows its message again.
 */
package com.sylefen.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cat.mnd.mobile.catoperator.host.PluginHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogActivityTest {

	@After
	public void closeDatabase() {
		PluginHost.resetDatabase();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent intent(boolean noButtonOption) {
		return new Intent(app, UpgradeDialogActivity.class)
				.putExtra(UpgradeDialogActivity.DOWNLOAD_URL, PluginHost.standIn().getBaseUrl() + "/apps/download?fileName=app-update.apk")
				.putExtra(UpgradeDialogActivity.CUSTOM_MESSAGE, "Version 2 is out")
				.putExtra(UpgradeDialogActivity.NO_BUTTON_OPTION, noButtonOption);
	}

	/** Starts the activity as an app does; its dialog is the latest. */
	private UpgradeDialogActivity start(boolean noButtonOption) {
		return Robolectric.buildActivity(UpgradeDialogActivity.class, intent(noButtonOption)).setup().get();
	}

	private static String message() {
		// String.valueOf turns a missing message into "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void showsTheMessageIgnoreFinishesAndInstallDownloadsTheApkAndStartsTheInstaller() throws Exception {
		UpgradeDialogActivity activity = start(true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 2 is out", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work that the click posted to the main looper, so that isFinishing reflects it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		activity = start(false);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With NO_BUTTON_OPTION false the negative button still exists but is GONE.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs off the main thread. This polls at most 3000 times with 10 ms sleeps
		// (about 30 s), idling the looper so results posted back can run, and stops once the
		// activity finishes.
		for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		File apk = new File(Environment.getExternalStorageDirectory(), "download/app.apk");
		assertEquals("The next version of the app, as the stand-in serves it", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void withoutACustomMessageShowsTheDefaultMessage() {
		Intent intent = intent(false);
		intent.removeExtra(UpgradeDialogActivity.CUSTOM_MESSAGE);
		Robolectric.buildActivity(UpgradeDialogActivity.class, intent).setup();
		// Without CUSTOM_MESSAGE the activity falls back to DEFAULT_UPGRADE_MESSAGE.
		assertEquals(UpgradeDialogActivity.DEFAULT_UPGRADE_MESSAGE, message());
	}

	@Test
	public void aRecreatedActivityShowsTheMessageAgain() {
		// recreate destroys the activity and builds it again, so the latest dialog must come from
		// the new instance.
		Robolectric.buildActivity(UpgradeDialogActivity.class, intent(false)).setup().recreate();
		assertEquals("Version 2 is out", message());
	}
}
