/*
 * Drives the main screen under Robolectric through its Menu-key popup. The About row, and the
 * About row of the Settings tab, each open a dialog whose message is the about string filled with
 * version 1.0.0. The Exit row's dialog does nothing on cancel; on confirm it clears the posted
 * notifications and kills the process. The static helpers start, launch and menu are shared with
 * other tests in the package. start boots the Device on a temporary folder before launch builds
 * LogoActivity, and menu needs a MainActivity that is already set up.
 */
package com.calranex.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.calranex.music.Device;
import com.calranex.music.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The main menu's About and Exit, and About from the Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * A fresh folder for each test, handed to Device.boot as the storage root.
	 */
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	@After
	public void forgetKills() {
		// ShadowProcess keeps its killed-process record statically, so a kill recorded by the Exit
		// test would otherwise make wasKilled true in a later test.
		ShadowProcess.clearKilledProcesses();
	}

	/** Starts the app as a user does: the logo screen, then the main screen it leads to. */
	static MainActivity start(TemporaryFolder sdcard) {
		Device.boot(sdcard.getRoot());
		return launch();
	}

	/** The logo screen, then the main screen it leads to, on a booted device. */
	static MainActivity launch() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// Gives the logo screen a second to start its next activity, so getNextStartedActivity
		// returns that Intent and MainActivity can be built from it.
		Device.wait(1000);
		Intent next = shadowOf(logo).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** Presses the Menu key: the popup, then a tap on one of its rows. */
	static void menu(MainActivity main, int row) {
		// The test calls onPrepareOptionsMenu in place of a real key press. The activity shows its
		// own popup instead of the RoboMenu's items, which the next assert checks.
		main.onPrepareOptionsMenu(new RoboMenu(main));
		assertTrue(main.menuPopup.isShowing());
		// performClick returns true only when the row has a click listener, so this also checks
		// that the row is wired.
		assertTrue(main.menuPopup.getContentView().findViewById(row).performClick());
	}

	static String aboutText(Context context) {
		// The expected message formats about_msg with 1.0.0, so the test fails if the app reports
		// another version.
		return context.getString(R.string.about_msg, "1.0.0");
	}

	@Test
	public void aboutFromMenuAndSettingsShowsVersion() {
		MainActivity main = start(sdcard);
		menu(main, R.id.layout_about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(aboutText(main), ((TextView) about.findViewById(R.id.txt_msg)).getText().toString());
		about.findViewById(R.id.btn_confirm).performClick();
		assertFalse(about.isShowing());

		main.findViewById(R.id.btn_setting).performClick();
		// The Settings tab runs as a child of MainActivity's LocalActivityManager, so after the
		// tap the current activity is the SettingActivity.
		SettingActivity setting = (SettingActivity) main.getLocalActivityManager().getCurrentActivity();
		setting.findViewById(R.id.layout_about).performClick();
		about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(aboutText(main), ((TextView) about.findViewById(R.id.txt_msg)).getText().toString());
	}

	@Test
	public void exitAsksThenClearsNotificationsAndEndsTheProcess() {
		MainActivity main = start(sdcard);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification();
		// Three notifications, with ids 100 to 102, give the confirm step something to clear;
		// cancel must leave all three.
		for (int id = 100; id <= 102; id++) {
			notifications.notify(id, n);
		}

		menu(main, R.id.layout_exit);
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btn_cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(3, shadowOf(notifications).size());

		menu(main, R.id.layout_exit);
		exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btn_confirm).performClick();
		assertFalse(exit.isShowing());
		assertEquals(0, shadowOf(notifications).size());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
