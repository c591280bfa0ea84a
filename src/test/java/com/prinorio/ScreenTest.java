/*
 * Checks the screen beyond dialing: launching an installed app by speaking its label, the lottery
 * site and app buttons, the options menu, the usage tip with its do-not-remind choice, and the
 * prompt shown on back. install adds a package with a launcher activity to Robolectric's package
 * manager; every test here that uses it does so before launch. click presses a dialog button and
 * idles the main looper, so the effects of its handler can be checked straight after.
 */
package com.prinorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

public class ScreenTest extends Handset {
	/** Installs a package with a launcher activity. */
	static void install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// ApplicationInfo.FLAG_SYSTEM here marks the package as a system app; 0 makes it a user
		// app.
		info.applicationInfo.flags = flags;
		ShadowPackageManager packages = shadowOf(
				RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(info);
		// The launcher activity is always named packageName.Main, and its MAIN plus LAUNCHER
		// filter lets queries for launchable activities find it.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchAppBySpeakingItsLabel() throws Exception {
		install("com.tencent.mm", "微信", 0);
		install("com.android.chrome", "Chrome", 0);
		PrinoRio activity = launchWith("张三", "13800000001");
		// The app button is enabled because one user app with a non-Latin label is installed.
		assertTrue(activity.findViewById(R.id.appctr).isEnabled());
		say(activity, R.id.appctr, "微信");
		// Speaking the label starts exactly the launcher activity that install registered.
		assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.Main"),
				shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void systemAndLatinOnlyAppsAreNotOffered() throws Exception {
		// Only a system app and an app with a Latin label are installed, so nothing qualifies and
		// the app button stays disabled.
		install("com.android.settings", "设置", ApplicationInfo.FLAG_SYSTEM);
		install("com.android.chrome", "Chrome", 0);
		PrinoRio activity = launchWith("张三", "13800000001");
		assertFalse(activity.findViewById(R.id.appctr).isEnabled());
	}

	@Test
	public void lotterySiteAndDownloadWithoutTheLotteryApp() throws Exception {
		PrinoRio activity = launch();
		activity.findViewById(R.id.lotteryweb).performClick();
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// Without the lottery package, one button opens the site and the other opens a download
		// link.
		assertEquals("http://3g.iletou.com/?partnerId=1730", site.getDataString());
		activity.findViewById(R.id.appbuy).performClick();
		assertEquals("http://simiju.com/apk/1853.apk",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void lotteryAppLaunchedWhenInstalled() throws Exception {
		// install registers only a .Main activity, so the SplashActivity class name in the started
		// Intent comes from the app itself.
		install("com.iletou.home", null, 0);
		PrinoRio activity = launch();
		Button appbuy = activity.findViewById(R.id.appbuy);
		assertEquals("启动爱乐透购买彩票", appbuy.getText().toString());
		appbuy.performClick();
		assertEquals("com.iletou.home.SplashActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuFeedbackAboutAndShare() throws Exception {
		PrinoRio activity = launch();
		shadowOf(activity).clickMenuItem(0);
		// get(1) expects one earlier log line under that tag before the line for opening feedback.
		assertEquals("openUmengFeedbackSDK", ShadowLog.getLogsForTag("UMFeedbackService")
				.get(1).msg);

		shadowOf(activity).clickMenuItem(1);
		Intent about = shadowOf(activity).getNextStartedActivity();
		// A started Intent is only recorded here, so HelpInfoAct is built from it to check what it
		// shows.
		HelpInfoAct help = Robolectric.buildActivity(HelpInfoAct.class, about).setup().get();
		// The first child of the content view is the TextView that HelpInfoAct passed to
		// setContentView.
		TextView text = (TextView) ((ViewGroup) help.findViewById(android.R.id.content))
				.getChildAt(0);
		assertEquals(help.getString(R.string.helpinfo), text.getText().toString());

		shadowOf(activity).clickMenuItem(3);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share item wraps an ACTION_SEND Intent inside a chooser, read back through
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("给你推荐款#声控拨号#"));
	}

	@Test
	public void usageTipUntilDoNotRemindIsChosen() throws Exception {
		launch();
		assertEquals("帮助提示", shadowOf(latestDialog()).getTitle());
		// The neutral button closes the tip without saving anything, so the next launch shows it
		// again.
		click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
		launch();
		AlertDialog tip = latestDialog();
		assertTrue(tip.isShowing());
		click(tip, AlertDialog.BUTTON_POSITIVE);
		// The positive button stores a value, and the test expects a file to appear in the
		// .voicedialing folder on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".voicedialing").list()
				.length > 0);
		launch();
		// The third launch makes no new dialog, so the latest dialog is still the tip from the
		// second launch.
		assertEquals(tip, latestDialog());
	}

	@Test
	public void backKeyAsksBeforeExit() throws Exception {
		PrinoRio activity = launch();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否退出声控拨号？", shadowOf(latestDialog()).getMessage());
		// The neutral button of the exit prompt keeps the activity open.
		click(latestDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertFalse(activity.isFinishing());
	}
}
