package com.calranex.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calranex.music.activity.LogoActivity;
import com.calranex.music.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the launcher activity as a device would, prints what each
 * screen shows and saves a picture of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

	private static final File SCREENS = new File("target/screens");

	@Test
	public void start() throws Exception {
		Device.boot(new File("target/sdcard").getAbsoluteFile());
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		show(logo, "1-logo");

		Device.wait(1000);
		Intent next = shadowOf(logo).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Device.wait(1000);
		show(main, "2-main");

		main.findViewById(R.id.btn_online_music).performClick();
		settle();
		show(main, "3-online");
		main.findViewById(R.id.btn_setting).performClick();
		settle();
		show(main, "4-settings");
	}

	/** Lets the app's network threads answer, in real time, while its main looper runs. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			Device.wait(100);
		}
	}

	private static void show(Activity activity, String name) throws Exception {
		File png = new File(SCREENS, name + ".png");
		Device.picture(activity, png);
		System.out.println("=== " + Device.describe(activity) + "    picture: " + png.getPath());
	}
}
