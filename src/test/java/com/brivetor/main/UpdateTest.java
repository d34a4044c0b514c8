/*
 * Checks the update prompt that MainActivity starts with. The stub server answers HasNew 1 only
 * when update.json's version is above the version the app sends. With the default data only the
 * loading dialog appears, and it is gone after startup. An optional update can be cancelled. A
 * forced update refuses cancel, and its confirm downloads the archive. Because that archive fails
 * the package check, the test expects it deleted and no install started.
 */
package com.brivetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestBase {
	/**
	 * The %s fills the qingzhigengxin flag, which is false for the optional case and true for the
	 * forced one. Version 2 must exceed the version the app sends, or no prompt appears. The stub
	 * serves the url's last part, weather.apk, from the data folder.
	 */
	private static final String NEWER = "{\"version\":2,\"ClientVersionDto\":{\"qingzhigengxin\":%s,"
			+ "\"url\":\"http://crm.weatherapp.example/download/weather.apk\"}}";

	@Test
	public void noNewerVersionOnlyShowsTheLoadingDialog() throws Exception {
		startMain("101010100");
		// The first dialog shown is the loading one, and it is already hidden once startMain has
		// settled.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertEquals("加载中...", text(loading.getWindow().getDecorView(), R.id.tv_msg));
		assertFalse(loading.isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anOptionalUpdateCanBeCancelled() throws Exception {
		write("update.json", String.format(NEWER, "false"));
		startMain("101010100");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.iv_dialog_cancle).performClick();
		assertFalse(confirm.isShowing());
	}

	@Test
	public void aForcedUpdateRefusesCancelAndAnArchiveFailingTheCheckIsDeleted() throws Exception {
		write("update.json", String.format(NEWER, "true"));
		// The archive body is 25 characters long, which is why the download dialog's total reads
		// 25.
		write("weather.apk", "not a package of this app");
		MainActivity main = startMain("101010100");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// On a forced update, cancel only shows a toast, and the dialog stays open.
		confirm.findViewById(R.id.iv_dialog_cancle).performClick();
		assertEquals("抱歉，最新版本需要强制升级！", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.isShowing());

		confirm.findViewById(R.id.iv_dialog_confirm).performClick();
		// Confirming shows a new alert, the download dialog.
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		settle(main);
		assertEquals("100%", text(download.getWindow().getDecorView(), R.id.percent));
		assertEquals("25", text(download.getWindow().getDecorView(), R.id.total));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		// The failed archive is found neither on external storage nor in the cache, and no
		// activity is started to install it.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "weather.apk").exists());
		assertFalse(new File(main.getCacheDir(), "weather.apk").exists());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
