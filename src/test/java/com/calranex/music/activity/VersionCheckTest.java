/*
 * Robolectric tests of the start-up version check, the APK upgrade and the NTP client.
 * checkAtStart opens the main screen with a temporary folder as the SD card, and check() then
 * picks out the offer dialog. install() polls the started activities for the installer intent. The
 * cancel test changes the static AppInfo.appVersion, and restore() puts it back after each test.
 * The last test answers NtpClient from a UDP thread on loopback and fills in the reply's
 * timestamps itself with ntp().
 */
package com.calranex.music.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.calranex.music.Device;
import com.calranex.music.R;
import com.calranex.music.util.NtpClient;
import com.calranex.net.AppInfo;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The version check at start (ServiceStartRunnable → VersionCheckTask) and the APK upgrade. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	/**
	 * Serves as the SD card root, so every test starts with no calranex/upgrade folder; the tests
	 * check the download's location against it.
	 */
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so this holds the value from before that test
	 * changed the static.
	 */
	private final String version = AppInfo.appVersion;

	@After
	public void restore() {
		AppInfo.appVersion = version;
	}

	/** The main screen, 500 ms on (the service start), then the check's answer: its dialog or null. */
	private Dialog checkAtStart() throws InterruptedException {
		MainMenuTest.start(sdcard);
		return check();
	}

	private static Dialog check() throws InterruptedException {
		Device.wait(500);
		// AsyncTask.execute runs tasks one after another: when this one runs, the check is done
		CountDownLatch checked = new CountDownLatch(1);
		// The 10 s bound makes a blocked executor fail the test instead of hanging it.
		AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
		assertTrue(checked.await(10, TimeUnit.SECONDS));
		Device.wait(0);
		// Among all the dialogs shown so far, only one that has both a message and a cancel button
		// and is still showing counts as the offer. A dialog closed earlier, such as the first
		// offer in the re-confirm test, is skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View msg = dialog.findViewById(R.id.txt_msg);
			if (msg != null && dialog.findViewById(R.id.btn_cancel) != null && dialog.isShowing()) {
				return dialog;
			}
		}
		// No offer is shown, which is what the cancel test expects once the app is already at the
		// offered version.
		return null;
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		Dialog dialog = checkAtStart();
		assertNotNull(dialog);
		assertTrue(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString().startsWith("发现新版本 1.0.1.0"));

		dialog.findViewById(R.id.btn_confirm).performClick();
		assertFalse(dialog.isShowing());
		Intent install = install();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The download goes to calranex/upgrade under the SD card root.
		assertEquals(new File(sdcard.getRoot(), "calranex/upgrade"), apk.getParentFile());
		// The path is relative to the working directory, so the test must run from the project
		// root.
		assertArrayEquals(Files.readAllBytes(new File("stubs/catalogue/upgrade.apk").toPath()), Files.readAllBytes(apk.toPath()));
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification with id 102 must have been posted by the time the installer starts.
		assertNotNull(shadowOf(notifications).getNotification(102));
	}

	@Test
	public void theOfferConfirmedAgainHandsTheDownloadedApkToTheInstallerAgain() throws Exception {
		checkAtStart().findViewById(R.id.btn_confirm).performClick();
		File apk = new File(install().getData().getPath());
		// A distinctive modification time: if the file were deleted and fetched again, it would
		// get a new time and the final assertion would fail.
		apk.setLastModified(1000000000000L);
		// the app is started again while its service runs: the same offer, confirmed again
		MainMenuTest.launch();
		// check() rather than checkAtStart, because the SD card and the running service are kept.
		check().findViewById(R.id.btn_confirm).performClick();
		assertEquals(apk, new File(install().getData().getPath()));
		// the finished file was kept, not deleted and fetched again
		assertEquals(1000000000000L, apk.lastModified());
	}

	/** the installer the app starts next, within 10 s */
	private static Intent install() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		AtomicReference<Intent> install = new AtomicReference<>();
		// Each getNextStartedActivity call takes one started intent off the queue. Intents other
		// than ACTION_VIEW are dropped, so any screens started before the installer are skipped.
		assertTrue(SettingActivityTest.poll(() -> {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				install.set(next);
			}
			return install.get() != null;
		}));
		return install.get();
	}

	@Test
	public void cancelClosesTheOfferAndACurrentVersionShowsNothing() throws Exception {
		Dialog dialog = checkAtStart();
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Leaves a second for any download started by mistake to create its folder before the
		// assertion.
		Device.wait(1000);
		assertFalse(new File(sdcard.getRoot(), "calranex/upgrade").exists());

		// Restored by restore() after the test.
		AppInfo.appVersion = "1.0.1.0";
		assertNull(checkAtStart());
	}

	@Test
	public void theTimeServerThatSignsTheCheckGivesItsTimeWhateverTheRoundTrip() throws Exception {
		// a time server on this machine that answers after 300 ms, with this machine's clock
		try (DatagramSocket server = new DatagramSocket(new InetSocketAddress("127.0.0.19", 123))) {
			new Thread(() -> {
				try {
					byte[] b = new byte[48];
					DatagramPacket request = new DatagramPacket(b, b.length);
					server.receive(request);
					// Copies the request's transmit timestamp (bytes 40–47) into the originate
					// field (24–31), so the reply matches the client's request.
					System.arraycopy(b, 40, b, 24, 8);
					// Receive time at 32, then 300 ms later the transmit time at 40. With client
					// times T1 ≈ T2 and T3 ≈ T4, the standard offset ((T2−T1)+(T3−T4))/2 comes to
					// about 0 despite the 300 ms.
					ntp(b, 32);
					Thread.sleep(300);
					ntp(b, 40);
					server.send(new DatagramPacket(b, b.length, request.getSocketAddress()));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			NtpClient client = new NtpClient();
			assertTrue(client.requestTime("127.0.0.19"));
			// Allows 100 ms against the local clock.
			assertEquals(System.currentTimeMillis(), client.getTime(), 100);
		}
	}

	/** writes this machine's clock as an NTP timestamp at the offset */
	private static void ntp(byte[] b, int at) {
		long millis = System.currentTimeMillis();
		// NTP seconds count from 1900, 2208988800 s before the Unix epoch. The 32-bit fraction is
		// ms·2³²/1000, so 500 ms gives 2147483648. At most 999·2³² still fits in a long.
		long seconds = millis / 1000 + 2208988800L, fraction = (millis % 1000) * 4294967296L / 1000;
		for (int i = 0; i < 4; i++) {
			// Writes big-endian, shifting by 24, 16, 8 and 0. The byte cast keeps the low 8 bits,
			// so seconds above 2³¹ come out as unsigned 32 bits.
			b[at + i] = (byte) (seconds >> (24 - 8 * i));
			b[at + 4 + i] = (byte) (fraction >> (24 - 8 * i));
		}
	}
}
