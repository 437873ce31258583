/*
 * Shows a full-screen splash with a background and a logo scaled to the screen width, and sets the
 * "Lashing" preference on first use. After a one-second delay it runs enterRunnable to move on,
 * but only while external storage is mounted; otherwise it shows the SD card notice instead. Eject
 * and mount receivers are registered in onResume through a fresh MediaMountReceivers and
 * unregistered in onPause. onPause also cancels the pending move, so the delay restarts each time
 * the screen comes back.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.cache.BitmapCache;
import com.calranex.music.receiver.MediaMountReceivers;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.PlayerPrefs;

public class LogoActivity extends AbstractActivity {
	
	/**
	 * The same handler instance and the same runnable must be used for posting and for
	 * removeCallbacks, or the pending move would not be cancelled.
	 */
	Handler handler = new Handler();
	Runnable enterRunnable = new LogoToMainRunnable(this);
	
	MediaMountReceivers receiverRegistrar;

	private LinearLayout layoutMain;
	private ImageView logoImage;

	private final BroadcastReceiver ejectReceiver = new LogoMediaEjectReceiver(this);

	private final BroadcastReceiver mountReceiver = new LogoMediaMountReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DebugLog.logEnter();
		/* 设置全屏 */
		DebugLog.logTrace();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Lashing is forced on only when the "Calranex" preferences hold no "Lashing" key, so a
		// value already stored there is kept on later launches.
		if (!App.getInstance().getSharedPreferences("Calranex", MODE_PRIVATE)
				.contains("Lashing")) {
			PlayerPrefs.setLashing(true);
		}
		
		/* 创建Logo界面 */
		setContentView(R.layout.activity_logo);

		App app = App.getInstance();
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		layoutMain.setBackgroundDrawable(new BitmapDrawable(BitmapCache
				.getResourceBitmap(getResources(), R.drawable.new_background, app.screenWidth)));

		// Sizes are fractions of an 800-pixel reference width, using integer division: a
		// 480-pixel-wide screen gives a 276 by 210 logo with a 168-pixel top margin.
		int logoWidth = app.screenWidth * 460 / 800;
		int logoHeight = app.screenWidth * 350 / 800;
		int logoMargin = app.screenWidth * 280 / 800;

		logoImage = (ImageView) findViewById(R.id.img_logo);
		Bitmap logoBitmap = BitmapCache.getResourceBitmap(getResources(),
				R.drawable.new_logo, logoWidth);
		logoImage.setImageBitmap(logoBitmap);
		LinearLayout.LayoutParams ip = (LinearLayout.LayoutParams) logoImage
				.getLayoutParams();
		ip.width = logoWidth;
		ip.height = logoHeight;
		ip.topMargin = logoMargin;
		logoImage.setLayoutParams(ip);

		new com.calranex.music.activity.HeaderFetchTask(this, (byte) 0).execute(null, null);
	}
	
	private class HeaderFetchTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}

	@Override
	protected void onPause() {
		// receiverRegistrar is set by the time this runs, because onResume always creates it
		// before any onPause can follow.
		receiverRegistrar.unregister(this);
		// onResume schedules the move on again.
		handler.removeCallbacks(enterRunnable);

		super.onPause();
	}

	@Override
	protected void onResume() {
		DebugLog.logEnter();

		receiverRegistrar = new MediaMountReceivers(ejectReceiver, mountReceiver);
		receiverRegistrar.register(this);

		if (App.getInstance().isExternalStorageMounted()) {
			handler.postDelayed(enterRunnable, 1000);
		} else {
			MediaMountReceivers.showSdcardUnplugged(this);
		}

		super.onResume();
	}
}
