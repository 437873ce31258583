/*
 * Tests the Settings tab, reached through the main screen's setting button after the app starts as
 * a user would start it. Touch on the timed-stop bar goes through real MotionEvents. Work on
 * background threads is awaited with poll, which sleeps in real time. The network tests reach
 * CatalogueServer through the static MusicApi.siteUrl, which one test points elsewhere; that URL
 * and App.timedStopTime are restored after every test.
 */
package com.calranex.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calranex.music.App;
import com.calranex.music.Device;
import com.calranex.music.R;
import com.calranex.music.cache.BitmapCache;
import com.calranex.music.util.PlayerPrefs;
import com.calranex.music.view.CustomGallery;
import com.calranex.net.MusicApi;
import com.calranex.net.parsers.json.BannerItem;
import com.calranex.stub.CatalogueServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Settings tab: shake switch, timed-stop bar, banner gallery and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	/**
	 * Captured when JUnit creates the instance before each test, so restore() can undo a test's
	 * change to the static URL.
	 */
	private final String site = MusicApi.siteUrl;

	@After
	public void restore() {
		App.timedStopTime = 0;
		MusicApi.siteUrl = site;
	}

	/** The app started as a user does, on the Settings tab. */
	private SettingActivity openSettings() {
		MainActivity main = MainMenuTest.start(sdcard);
		main.findViewById(R.id.btn_setting).performClick();
		Device.wait(0);
		return (SettingActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Lets background work reach the main looper, for up to 10 s of real time. */
	static boolean poll(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, 10 s in all; the real sleep gives background threads time
		// to finish.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			Device.wait(0);
		}
		// Checked once more after the loop, so false means the condition still failed after the
		// last round and the caller's assertTrue reports the timeout.
		return done.getAsBoolean();
	}

	private static String hms(int ms) {
		// Formats milliseconds as hours, minutes and seconds with no wrap on hours: 3723000 gives
		// 01:02:03.
		return String.format("%02d:%02d:%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60);
	}

	/** A finger put down on the bar and dragged to the given fraction of its width, then lifted. */
	private static void drag(SeekBar bar, float fraction) {
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// Maps the fraction onto the track between the paddings: width 200, padding 10 on each
		// side and 0.5 give 10 + 0.5 * 180 = 100.
		float to = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		// All three events share the down time t, as one gesture; down lands at the track's start,
		// and the move and the lift follow at t+50 and t+100.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
	}

	@Test
	public void shakeSwitchKeepsItsStateAndTimedStopBarArmsTheTimer() {
		SettingActivity setting = openSettings();
		ToggleButton shake = (ToggleButton) setting.findViewById(R.id.tgb_switch);
		// Shake starts on; each click writes the new state to PlayerPrefs at once, and a freshly
		// opened Settings tab reads it back.
		assertTrue(shake.isChecked());
		shake.performClick();
		assertFalse(PlayerPrefs.isLashing());
		assertFalse(((ToggleButton) openSettings().findViewById(R.id.tgb_switch)).isChecked());
		shake.performClick();
		assertTrue(PlayerPrefs.isLashing());

		SeekBar bar = (SeekBar) setting.findViewById(R.id.skb_timed_stop_playing);
		TextView time = (TextView) setting.findViewById(R.id.txt_time);
		assertEquals("00:00:00", time.getText().toString());
		// The bar must be laid out, since drag computes touch x from its width.
		assertTrue(bar.getWidth() > 0);
		drag(bar, 0.5f);
		int set = App.timedStopTime;
		// Half the track must give between 3 and 5 hours, and the bar and its label must hold the
		// same millisecond value.
		assertTrue(set > 3 * 3600000 && set < 5 * 3600000);
		assertEquals(set, bar.getProgress());
		assertEquals(hms(set), time.getText().toString());

		// One second later the timer, bar and label have each counted down by exactly 1000.
		Device.wait(1000);
		assertEquals(set - 1000, App.timedStopTime);
		assertEquals(set - 1000, bar.getProgress());
		assertEquals(hms(set - 1000), time.getText().toString());
	}

	@Test
	public void galleryShowsTheBannersTurnsAndOpensTheirLinks() throws Exception {
		// a new process: no picture fetched yet (earlier tests' SD cards are gone)
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(BitmapCache.class, "downloadedPaths").clear();
		SettingActivity setting = openSettings();
		CustomGallery gallery = (CustomGallery) setting.findViewById(R.id.gal_advertise);
		// Banners load in the background; poll waits for an adapter and a child view, and then
		// three banners from the server are expected.
		assertTrue(poll(() -> gallery.getAdapter() != null && gallery.getChildCount() > 0));
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals("新歌速递", ((BannerItem) setting.advertisements.get(0)).name);

		int first = gallery.getSelectedItemPosition();
		// After 5000 ms the gallery has turned one place by itself.
		Device.wait(5000);
		assertEquals(first + 1, gallery.getSelectedItemPosition());

		// The selected picture must load before the click; clicking it opens the banner's link
		// with ACTION_VIEW.
		assertTrue(poll(() -> ((ImageView) gallery.getSelectedView()).getDrawable() != null));
		int at = gallery.getSelectedItemPosition();
		BannerItem banner = (BannerItem) setting.advertisements.get(at);
		assertTrue(gallery.performItemClick(gallery.getSelectedView(), at, at));
		Intent open = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(banner.link, open.getDataString());
		assertTrue(banner.link.startsWith("http://"));
	}

	/**
	 * Opens the feedback dialog, types the text and submits; the dialog is returned whether or not
	 * the submit closes it.
	 */
	private static Dialog feedback(SettingActivity setting, String text) {
		setting.findViewById(R.id.layout_feedback).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_msg)).setText(text);
		dialog.findViewById(R.id.btn_submit).performClick();
		return dialog;
	}

	@Test
	public void feedbackReachesTheServerAndClosesTheDialog() throws Exception {
		SettingActivity setting = openSettings();
		// The nanoTime suffix makes the text unique, so finding it at the server shows this run
		// sent it.
		String text = "歌词显示慢了半拍 " + System.nanoTime();
		Dialog dialog = feedback(setting, text);
		assertTrue(poll(() -> !dialog.isShowing()));
		assertTrue(CatalogueServer.feedback().contains(text));
		assertEquals(setting.getString(R.string.submit_feedback), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackRefusesEmptyTextAndReportsFailureOrNoNetwork() throws Exception {
		SettingActivity setting = openSettings();
		// Across the four attempts below the server's count must grow by exactly one.
		int before = CatalogueServer.feedback().size();
		Dialog dialog = feedback(setting, "   ");
		assertEquals(setting.getString(R.string.tip_input_feedback), ShadowToast.getTextOfLatestToast());
		// Whitespace-only text counts as empty: a tip toast appears and the dialog stays open.
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_cancel).performClick();

		// the server answers with an error: the dialog stays, with the failure notice
		MusicApi.siteUrl = site + "/nowhere";
		Dialog refused = feedback(setting, "x");
		assertTrue(poll(() -> setting.getString(R.string.submit_fail).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(refused.isShowing());
		// a second tap, with the server back, sends it
		MusicApi.siteUrl = site;
		// Submitting again on the same dialog uses the restored URL.
		refused.findViewById(R.id.btn_submit).performClick();
		assertTrue(poll(() -> !refused.isShowing()));

		ConnectivityManager connectivity = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the submit shows a different dialog, one with a btn_set button
		// that opens wireless settings.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		feedback(setting, "offline");
		assertTrue(poll(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_set) != null));
		Dialog net = ShadowDialog.getLatestDialog();
		net.findViewById(R.id.btn_set).performClick();
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(setting).getNextStartedActivity().getAction());
		assertEquals(before + 1, CatalogueServer.feedback().size());
	}
}
