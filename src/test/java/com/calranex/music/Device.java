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
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.URI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a device gives the app under Robolectric and nothing more: a mounted SD card folder, the
 * system's binding of the app's own PlayerService, and the media player's reading of a file's
 * length (from its MPEG frame header). Also prints and pictures a screen for the start command.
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
		// an open descriptor's file, as the kernel names it
		DataSource.setFileDescriptorTransform((fd, offset) -> "/proc/self/fd/" + ReflectionHelpers.<Integer>getField(fd, "fd"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			long length = length(new File(ReflectionHelpers.<String>getField(source, "dataSource").replaceFirst("^file:", "")));
			return length < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) length, 0);
		});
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

	/** Layer III bit rates in kbit/s by the header's index: MPEG-1, then MPEG-2 and 2.5. */
	private static final int[][] BIT_RATES = { { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };

	/**
	 * A file's length in ms as the media player reads it: the audio after any ID3v2 tag at the bit
	 * rate of the MPEG Layer III frame header that starts it; -1 where there is no such frame.
	 */
	private static long length(File file) {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] h = new byte[10];
			in.readFully(h);
			long audio = 0;
			if (h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
				audio = 10 + ((h[5] & 0x10) != 0 ? 10 : 0)
						+ ((h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | (h[9] & 0x7f));
				in.seek(audio);
				in.readFully(h, 0, 3);
			}
			int rate = (h[2] & 0xff) >> 4;
			if ((h[0] & 0xff) != 0xff || (h[1] & 0xe6) != 0xe2 || (h[1] & 0x18) == 0x08 || rate == 0 || rate == 15) {
				return -1;
			}
			return (in.length() - audio) * 8 / BIT_RATES[(h[1] & 0x18) == 0x18 ? 0 : 1][rate];
		} catch (IOException unreadable) {
			return -1;
		}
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
