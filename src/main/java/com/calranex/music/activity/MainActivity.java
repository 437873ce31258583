/*
 * Hosts the tabbed home screen and a bottom bar that mirrors and controls playback through
 * PlayerControl. Each of the three tab buttons swaps the content area for the decor view of a
 * child activity started through the LocalActivityManager. onCreate registers the media and
 * player-state receivers for the activity's whole life, opens the local tab, then posts the
 * service-start and audio-focus runnables. One dialog field is shared by the scan prompt, the
 * scanning view and the result view, and helper classes clear it through clearDialog. Back sends
 * the task to the background rather than finishing.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.cache.BitmapCache;
import com.calranex.music.receiver.MediaMountReceivers;
import com.calranex.music.receiver.MusicScanner;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.DialogHelper;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;

public class MainActivity extends AbstractActivityGroup implements android.view.View.OnClickListener {

	MediaMountReceivers receiverRegistrar;

	/**
	 * Static and assigned in onCreate; the tab cases of onClick depend on it, so tabs can only be
	 * switched after onCreate has run.
	 */
	private static LocalActivityManager localActivityManager = null;
	private Button localMusicButton;
	private Button onlineMusicButton;
	private RelativeLayout contentLayout;

	/**
	 * Each tag identifies one tab's child activity inside the local activity manager.
	 */
	private final String localTag = "LocalMusic";
	private final String onlineTag = "OnlineMusic";
	private final String settingTag = "Setting";

	private Button settingButton;

	private ImageView menuCursor;

	/**
	 * Left offset the cursor was last animated to; the next animation starts from here.
	 */
	private float cursorX = 0;

	ImageView coverImage;
	private ImageView prevImage;
	ImageView playImage;
	private ImageView nextImage;
	ProgressBar bufferProgress;
	TextView songText;
	TextView artistText;

	PopupWindow menuPopup;

	Handler handler = new MainMessageHandler(this);

	private final BroadcastReceiver ejectReceiver = new MainMediaEjectReceiver(this);
	private final BroadcastReceiver mountReceiver = new MainMediaMountReceiver(this);

	int lastMusicId = 0;
	private final BroadcastReceiver playerBroadcastReceiver = new PlayerStateReceiver(this);

	Runnable delayedRunnable = new PlayButtonRunnable(this);

	ServiceConnection serviceConnection = new MusicServiceConnection(this);
	
	/**
	 * Re-enables all three tabs; each tab case then disables only the one clicked, so a disabled
	 * button marks the current tab and cannot be entered again.
	 */
	void enableTabButtons() {
		localMusicButton.setEnabled(true);
		onlineMusicButton.setEnabled(true);
		settingButton.setEnabled(true);
	}

	/**
	 * Animates only the cursor's drawn offset, and fillAfter keeps it at the end point. Because
	 * cursorX records each target, moving to 160 and then to 320 animates 0 to 160 and then 160 to
	 * 320, rather than starting from 0 again.
	 */
	private void moveCursor(float x) {
		TranslateAnimation anima = new TranslateAnimation(cursorX, x, 0, 0);
		anima.setDuration(500);
		anima.setFillAfter(true);
		anima.setInterpolator(new AccelerateInterpolator());
		menuCursor.startAnimation(anima);
		cursorX = x;
	}

	int scannedCount = 0;
	Dialog dialog;

	/**
	 * Does nothing while any dialog is held in the field, so a prompt is never stacked over a scan
	 * in progress or over a result.
	 */
	private void showScanDialog() {
		if (dialog == null) {
			dialog = new Dialog(MainActivity.this, R.style.basedialog);
			dialog.setContentView(R.layout.dialog_scan_music);
			dialog.show();
			
			Button startButton = (Button) dialog.findViewById(R.id.btn_start_scan);
			startButton.setOnClickListener(new ClearAndRefreshClickListener(this));

			Button cancelButton = (Button) dialog.findViewById(R.id.btn_after_scan);
			cancelButton.setOnClickListener(new CancelTaskClickListener(this));

			startButton.setOnKeyListener(new MainBackKeyListener(this));
		}
	}

	/**
	 * A count of zero leaves scannedCount as it was, so the message shows the last positive total
	 * until resetScannedCount runs. A new result dialog replaces the field only when it is empty
	 * or the held dialog is no longer showing.
	 */
	void showScanResultDialog(int messageId, int count) {
		if (count > 0) {
			scannedCount = count;
		}
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(this, R.style.basedialog);
			synchronized (dialog) {
				dialog.setContentView(R.layout.dialog_scan_end);
				dialog.show();
				dialog.setOnKeyListener(new DialogCancelKeyListener(this));
				((TextView) dialog.findViewById(R.id.txt_count))
						.setText(getString(messageId, Integer.valueOf(scannedCount)));
				((Button) dialog.findViewById(R.id.btn_confirm))
						.setOnClickListener(new CancelClickListener(this));
			}
		}
	}

	void resetScannedCount() {
		scannedCount = 0;
	}

	void clearDialog() {
		dialog = null;
	}

	void showToast(int resId, int duration) {
		Toast.makeText(this, resId, duration).show();
	}

	void setDefaultTab() {
		onClick(localMusicButton);
	}

	/**
	 * ScanSDcard is written before scanning begins, which stops onCreate from offering the scan
	 * prompt on later launches. The scanner is given the activity's handler, and it is started
	 * only when no dialog is held; its listener updates the path and size texts of the scanning
	 * dialog.
	 */
	void startScan() {
		App.getInstance().getSharedPreferences("Calranex", MODE_PRIVATE).edit()
				.putBoolean("ScanSDcard", true).commit();
		MusicScanner scanner = new MusicScanner(handler);
		if (dialog == null) {
			dialog = new Dialog(this, R.style.basedialog);
			dialog.setContentView(R.layout.dialog_scanning_music);
			dialog.show();
			dialog.setOnKeyListener(new DialogBackKeyListener(this));
			TextView pathText = (TextView) dialog.findViewById(R.id.txt_file_path);
			TextView sizeText = (TextView) dialog.findViewById(R.id.txt_music_size);
			scanner.startScan(new ScanProgressListener(this, scanner, pathText, sizeText));
		}
	}

	@Override
	public void onClick(View v) {
		// Every tab case follows the same order: re-enable the tabs, disable the clicked one,
		// clear the content area, start the child activity under its tag, add its decor view
		// filling the area, then slide the cursor to the button's left edge.
		switch (v.getId()) {
		case R.id.layout_search:
			Intent searchIntent = new Intent(this, LocalSearchActivity.class);
			startActivity(searchIntent);
			break;
			
		case R.id.layout_about:
			com.umeng.a.a.a(this, "cabout");
			DialogHelper.showAboutDialog(this);
			break;
			
		case R.id.layout_scan:
			com.umeng.a.a.a(this, "synsongs");
			showScanDialog();
			break;

		case R.id.layout_exit:
			DialogHelper.showExitDialog(this);
			break;

		case R.id.img_player_prev:
			com.umeng.a.a.a(this, "clastnoplay");
			PlayerControl.playPrevious();
			break;

		// The icon is switched to show the action the next tap will take: pause while playing,
		// play while paused.
		case R.id.img_player_play:
			ImageView ib = (ImageView) v;
			if (PlayerControl.isPlaying()) {
				com.umeng.a.a.a(this, "spausenoplay");
				ib.setImageResource(R.drawable.selector_new_player_play);
				PlayerControl.pause();
			} else {
				com.umeng.a.a.a(this, "splaynoplay");
				ib.setImageResource(R.drawable.selector_new_player_pause);
				PlayerControl.resume();
			}	
			break;

		case R.id.img_player_next:
			com.umeng.a.a.a(this, "cnextnoplay");
			PlayerControl.playNext();
			break;

		case R.id.layout_cover:
			DebugLog.logTrace();
			MusicInfoBean temp = new MusicInfoBean();
			PlayerControl.loadCurrentSong(temp);
			// The player screen opens only when the loaded song has a musicId above zero; otherwise a
			// toast is shown.
			if (temp.musicId > 0) {
				Intent intent = new Intent(this,
						PlayerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.player_music_null,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_setting:
			com.umeng.a.a.a(this, "cmore");
			enableTabButtons();
			v.setEnabled(false);
			
			DebugLog.logTrace();
			contentLayout.removeAllViews();
			Intent intentMore = new Intent(this, SettingActivity.class);
			View MoreView = localActivityManager.startActivity(settingTag,
					intentMore).getDecorView();
			contentLayout.addView(MoreView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			moveCursor(v.getLeft());
			break;

		case R.id.btn_local_music:
			enableTabButtons();
			v.setEnabled(false);

			DebugLog.logTrace();
			contentLayout.removeAllViews();
			Intent localIntent = new Intent(this, LocalMusicActivity.class);
			View localView = localActivityManager.startActivity(localTag,
					localIntent).getDecorView();
			contentLayout.addView(localView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			moveCursor(v.getLeft());
			break;

		case R.id.btn_online_music:
			enableTabButtons();
			v.setEnabled(false);

			DebugLog.logTrace();
			contentLayout.removeAllViews();
			Intent onlineIntent = new Intent(this, OnlineMusicActivity.class);
			View onlineView = localActivityManager.startActivity(onlineTag,
					onlineIntent).getDecorView();
			contentLayout.addView(onlineView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			moveCursor(v.getLeft());
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logEnter();

		setContentView(R.layout.activity_main);

		// Must be assigned before the onClick(localMusicButton) call below, which starts the first
		// child activity through it.
		localActivityManager = this.getLocalActivityManager();

		// 创建按钮
		DebugLog.logTrace();
		localMusicButton = (Button) findViewById(R.id.btn_local_music);
		localMusicButton.setOnClickListener(this);
		onlineMusicButton = (Button) findViewById(R.id.btn_online_music);
		onlineMusicButton.setOnClickListener(this);
		settingButton = (Button) findViewById(R.id.btn_setting);
		settingButton.setOnClickListener(this);

		contentLayout = (RelativeLayout) findViewById(R.id.layout_main);
		menuCursor = (ImageView) findViewById(R.id.img_menu_cursor);

		contentLayout.setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapCache.getResourceBitmap(getResources(),
						R.drawable.new_background, App.getInstance().screenWidth)));

		// Registered once, here, and released in onDestroy: the bar and the SD card notice follow
		// the player and the card while another screen is in front.
		receiverRegistrar = new MediaMountReceivers(ejectReceiver, mountReceiver);
		receiverRegistrar.register(this);

		DebugLog.logTrace();
		IntentFilter filter = new IntentFilter("com.calranex.music.player");
		this.registerReceiver(playerBroadcastReceiver, filter);

		DebugLog.logMark();
		onClick(localMusicButton);

		// Both runnables are posted on one handler with the same 500 ms delay, so they run in
		// posting order after the first tab is shown.
		handler.postDelayed(new ServiceStartRunnable(this), 500);

		handler.postDelayed(new AudioFocusRequestRunnable(this), 500);

		// The scan prompt appears only when storage is mounted and no scan has been started yet,
		// because startScan sets ScanSDcard to true.
		if (App.getInstance().isExternalStorageMounted() && !App.getInstance().getSharedPreferences("Calranex", MODE_PRIVATE)
				.getBoolean("ScanSDcard", false)) {
			showScanDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// Any failure while unregistering is ignored, so super.onDestroy still runs.
		try {
			receiverRegistrar.unregister(this);
			DebugLog.logTrace();
			this.unregisterReceiver(playerBroadcastReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back moves the whole task behind other tasks instead of finishing, so this activity, its
		// tabs and the receivers registered in onCreate stay alive.
		case KeyEvent.KEYCODE_BACK:
			moveTaskToBack(true);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The popup is built once and then reused. Each time the menu is prepared it is shown at
		// the bottom of the main layout, unless it is already showing.
		if (menuPopup == null) {
			LayoutInflater inflater = getLayoutInflater();
			View menu_layout = inflater.inflate(R.layout.dialog_main_menu, null);
			menuPopup = new PopupWindow(menu_layout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			menuPopup.update();
			menuPopup.setTouchable(true);
			menuPopup.setFocusable(true);
			menu_layout.setFocusableInTouchMode(true);
			menu_layout.setOnKeyListener(new DialogDismissKeyListener(this));
			menu_layout.setOnTouchListener(new DismissPopupTouchListener(this));
		}
		if (menuPopup != null && !menuPopup.isShowing()) {
			menuPopup.showAtLocation((View) findViewById(R.id.activity_main),
					Gravity.BOTTOM, 0, 0);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		DebugLog.logEnter();

		DebugLog.logTrace();
		// Views are looked up again and their listeners set on every resume, and the play button
		// is then matched to the current player state.
		coverImage = (ImageView) findViewById(R.id.img_cover);
		prevImage = (ImageView) findViewById(R.id.img_player_prev);
		prevImage.setOnClickListener(this);
		playImage = (ImageView) findViewById(R.id.img_player_play);
		playImage.setOnClickListener(this);
		nextImage = (ImageView) findViewById(R.id.img_player_next);
		nextImage.setOnClickListener(this);
		bufferProgress = (ProgressBar) findViewById(R.id.prb_player_buff);
		songText = (TextView) findViewById(R.id.txt_player_song);
		artistText = (TextView) findViewById(R.id.txt_player_artist);

		// player state: 1 = playing, 3 = buffering
		int state = PlayerControl.getState();
		// Buffering hides the play button and shows the progress bar in its place; any state other
		// than 1 or 3 shows the play icon.
		if (state == 1) {
			playImage.setImageResource(R.drawable.selector_new_player_pause);
		} else if (state == 3) {
			bufferProgress.setVisibility(View.VISIBLE);
			playImage.setVisibility(View.GONE);
		} else {
			playImage.setImageResource(R.drawable.selector_new_player_play);
		}

		super.onResume();
	}
}
