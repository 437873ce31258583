/*
 * Checks that a phone-state broadcast pauses playback while the phone rings or is off the hook.
 * When the call ends, the same song resumes with the volume lowered and back at its old level
 * within 3.5 s. A call during a pause made by the user leaves playback paused. phone() finds the
 * receivers through the package manager, builds each one by reflection and calls onReceive
 * directly.
 */
package com.calranex.music.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.calranex.music.App;
import com.calranex.music.Device;
import com.calranex.music.R;
import com.calranex.music.activity.MainActivity;
import com.calranex.music.activity.PlaybackTest;
import com.calranex.music.util.PlayerControl;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterceptCallReceiverTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	/** Delivers the phone-state broadcast to the receivers the manifest names, as the system does. */
	private static void phone(String state) throws Exception {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state);
		List<ResolveInfo> receivers = App.getInstance().getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one receiver must be declared for this action; a missing or second manifest
		// entry fails here.
		assertEquals(1, receivers.size());
		for (ResolveInfo info : receivers) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
					.onReceive(App.getInstance(), intent);
		}
		Device.wait(100);
	}

	@Test
	public void ringingCallPausesAndHangingUpFadesBackIn() throws Exception {
		MainActivity main = PlaybackTest.start(sdcard.getRoot(), "Alpha|Ann|First|60", "Bravo|Bob|Second|60");
		AudioManager audio = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// Volume 12 is the level the fade must come back to.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
		PlaybackTest.tapSong(main, 0);

		phone(TelephonyManager.EXTRA_STATE_RINGING);
		assertEquals(0, PlayerControl.getState());
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
		// Stays paused even after 5 s off the hook.
		Device.wait(5000);
		assertEquals(0, PlayerControl.getState());

		phone(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(1, PlayerControl.getState());
		assertEquals("Alpha", PlaybackTest.current());
		// Lower right after hanging up; 3.5 s later it must equal 12 again.
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 12);
		Device.wait(3500);
		assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// a call while paused by the user leaves playback paused afterwards
		main.findViewById(R.id.img_player_play).performClick();
		assertEquals(0, PlayerControl.getState());
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(0, PlayerControl.getState());
	}
}
