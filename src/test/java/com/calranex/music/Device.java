package com.calranex.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calranex.music.service.PlayerService;
import com.calranex.stub.CatalogueServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a device gives the app under Robolectric and nothing more: a mounted SD card folder, the
 * system's binding of the app's own PlayerService, and the media player's reading of a file's
 * length (taken as a 128 kbit/s stream). Also prints and pictures a screen for the start command.
 */
public final class Device {

	private Device() {
	}

	/**
	 * Mounts the SD card at the given folder, lets bindService reach the app's PlayerService and
	 * starts the catalogue stand-in where the setting "calranex.site.url" points, once a run.
	 */
	public static void boot(File sdcard) {
		catalogue();
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo((int) Math.max(1000, new File(ReflectionHelpers.<String>getField(
						source, "dataSource").replaceFirst("^file:", "")).length() / 16), 0));
		Application app = RuntimeEnvironment.getApplication();
		// Activities in SDK sandboxes are off, as on the Android versions the app was made for, so
		// LocalActivityManager (the tabs) starts its activities as they did there.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		Intent intent = new Intent(app, PlayerService.class);
		PlayerService service = Robolectric.buildService(PlayerService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, PlayerService.class), service.onBind(intent));
	}

	/** Starts the catalogue stand-in of this run, unless another class loader's copy serves the port. */
	private static synchronized void catalogue() {
		if (!serving) {
			URI site = URI.create(System.getProperty("calranex.site.url"));
			try {
				CatalogueServer.start(site.getPort());
			} catch (UncheckedIOException alreadyServed) {
				// a test class loader of this run started it already
			}
			serving = true;
		}
	}

	private static boolean serving;

	/** Lets the main looper run for the given time, as the device's clock would. */
	public static void wait(int millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The texts a user sees on the activity's window, one line a view, in layout order. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		describe(activity.getWindow().getDecorView(), out, "  ");
		return out.toString();
	}

	private static void describe(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(id)
					.append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out, indent);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void picture(Activity activity, File png) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
