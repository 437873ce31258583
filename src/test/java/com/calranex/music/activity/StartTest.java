/*
 * Checks the launch path: LogoActivity starts MainActivity about a second after it is shown and
 * finishes itself, and MainActivity opens on the local tab. The second test pauses the logo screen
 * within that second and checks that the start is held back while paused and issued once after
 * resuming.
 */
package com.calranex.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calranex.music.Device;
import com.calranex.music.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	@Test
	public void logoLeadsToMainWithLocalTab() {
		Device.boot(sdcard.getRoot());
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		Device.wait(1000);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());

		// Built from the recorded intent, because Robolectric does not start it; the disabled
		// local-music button marks the tab in view.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LocalMusicActivity);
		assertFalse(main.findViewById(R.id.btn_local_music).isEnabled());
	}

	@Test
	public void logoLeftWithinASecondWaitsAndMovesOnOnce() {
		Device.boot(sdcard.getRoot());
		ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).setup();
		// Paused within the first second: no start is issued while paused.
		controller.pause();
		Device.wait(1000);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		controller.resume();
		controller.pause();
		controller.resume();
		Device.wait(1000);
		assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes the intent it returns, so null here means a single start
		// despite two resumes.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
