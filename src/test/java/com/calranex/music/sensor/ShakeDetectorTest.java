/*
 * Checks that shaking the phone goes back one song while the shake setting is on, and does nothing
 * once it is turned off. A shadow accelerometer is registered before the main screen starts.
 * shake() feeds it readings, and the setting is toggled on the settings screen hosted inside the
 * main activity.
 */
package com.calranex.music.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ToggleButton;

import com.calranex.music.App;
import com.calranex.music.Device;
import com.calranex.music.R;
import com.calranex.music.activity.MainActivity;
import com.calranex.music.activity.PlaybackTest;
import com.calranex.music.util.PlayerControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	private static void shake(SensorManager sensors, Sensor accelerometer) {
		// At rest, then two strong swings, then at rest. The magnitudes are about 9.83, 14.0, 14.0
		// and 9.83 (for example √(144+16+36) = 14).
		float[][] readings = { { 0.5f, 9.8f, 0.5f }, { 12f, -4f, 6f }, { -8f, 9.8f, -6f }, { 0.5f, 9.8f, 0.5f } };
		for (float[] values : readings) {
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
		}
		Device.wait(300);
	}

	@Test
	public void shakingGoesBackASongUntilTheSettingIsTurnedOff() throws Exception {
		SensorManager sensors = (SensorManager) App.getInstance().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity main = PlaybackTest.start(sdcard.getRoot(), "Alpha|Ann|First|60", "Bravo|Bob|Second|60",
				"Charlie|Cid|Third|60");
		// Index 1 is Bravo, so one step back gives Alpha.
		PlaybackTest.tapSong(main, 1);

		shake(sensors, accelerometer);
		assertEquals("Alpha", PlaybackTest.current());
		assertEquals(1, PlayerControl.getState());

		main.findViewById(R.id.btn_setting).performClick();
		// The settings screen is the child activity currently hosted by the main activity's
		// LocalActivityManager. Its switch starts checked.
		ToggleButton lashing = (ToggleButton) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.tgb_switch);
		assertTrue(lashing.isChecked());
		lashing.performClick();
		shake(sensors, accelerometer);
		// Alpha is still current, so the second shake changed nothing.
		assertEquals("Alpha", PlaybackTest.current());
	}
}
