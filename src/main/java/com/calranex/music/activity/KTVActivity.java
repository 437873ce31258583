/*
 * Full-screen sing-along screen showing the current track's cover and lyrics, with a menu for
 * play/pause, next, previous, repeat mode, volume and the favourite heart, all driven through
 * static PlayerControl calls. onCreate copies the current track into currentSong, finds every view
 * and sets the first cover, lyrics, volume, mode and heart state. While the screen is resumed, a
 * broadcast receiver for "com.calranex.music.player" and a progress task posted on the handler are
 * both built around this activity, and onPause removes both. The buttons that updatePlayState and
 * setBuffering change are assigned in onCreate, before onResume registers the receiver.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.calranex.database.MediaDao;
import com.calranex.database.MusicDataManager;
import com.calranex.database.entity.CacheEntity;
import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.cache.BitmapCache;
import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.ImageUtils;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;
import com.calranex.music.util.StringUtils;
import com.calranex.music.util.ToastUtils;
import com.calranex.music.view.KtvTextView;

public class KTVActivity extends AbstractActivity implements View.OnClickListener {

	ImageView coverImage;
	KtvTextView lyricView;

	/**
	 * Created on the activity's thread, so progressUpdater runs there; it is first posted 200 ms
	 * after each onResume and removed in onPause.
	 */
	Handler handler = new Handler();
	Runnable progressUpdater = new KtvProgressTask(this);

	private LinearLayout layoutMenu ;
	private SeekBar volumeSeekBar ;
	private ImageView modeImage ;
	private ImageView heartImage ;
	private ProgressBar bufferProgress ;
	ImageView playPlayImage ;
	/**
	 * Registered in onResume and unregistered in onPause. The pairing matters because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private final BroadcastReceiver playerReceiver = new KTVPlayerStateReceiver(this);
	
	/**
	 * Filled once in onCreate and used for the cover and lyrics; the heart button loads its own
	 * copy when it is tapped.
	 */
	MusicInfoBean currentSong ;
	 
	
	/**
	 * 显示封面
	 */
	final void loadCover() {
		// The dimension is read in pixels, cut to an int, and passed as the bitmap size for every
		// source below.
		int coverSize = (int) getResources().getDimension(R.dimen.activity_changk_img_cover_width);
		// Sources are tried in order: the stored cover for currentSong.album, the file at
		// currentSong.lyric, then a download.
		String cover_path = FileUtils.getCoverPath(currentSong.album);
		if (FileUtils.isRegularFile(cover_path)) {
			coverImage.setImageBitmap(BitmapCache.getBitmap(cover_path, coverSize));
		} else if (FileUtils.isRegularFile(currentSong.lyric)) {
			coverImage.setImageBitmap(BitmapCache.getBitmap(currentSong.lyric, coverSize));
		} else {
			String imageUrl = ImageUtils.normalizeCoverUrl(currentSong.imagePattern);
			// A non-empty returned path is shown at once, while a null or empty one shows the
			// default cover; either way the callback is given the album and size.
			String path = BitmapCache.downloadImage(imageUrl, new KtvCoverCallback(this, currentSong.album, coverSize));
			if (!StringUtils.isEmpty(path)) {
				coverImage.setImageBitmap(BitmapCache.getBitmap(path, coverSize));
			} else {
				coverImage.setImageResource(R.drawable.new_player_cover);
			}
		}
	}

	/**
	 * 根据播放状态更新播放按钮和缓冲进度
	 */
	static void updatePlayState(KTVActivity activity, int state) {
		switch (state) {
		case -1:
		case 5:
			activity.setBuffering(false);
			activity.playPlayImage.setImageResource(R.drawable.selector_new_player_play);
			break;
		case 1:
			activity.setBuffering(false);
			activity.playPlayImage.setImageResource(R.drawable.selector_new_player_pause);
			break;
		case 3:
			activity.setBuffering(true);
			break;
		default:
			activity.setBuffering(false);
			activity.playPlayImage.setImageResource(R.drawable.selector_new_player_play);
			break;
		}
	}


	/**
	 * Swaps spinner and button only on a real change: showing needs the spinner to be GONE and
	 * hiding needs the button to be GONE, so repeating a call with the same value does nothing.
	 */
	final void setBuffering(boolean buffering) {
		if (buffering && View.GONE == bufferProgress.getVisibility()) {
			bufferProgress.setVisibility(View.VISIBLE);
			playPlayImage.setVisibility(View.GONE);
		} else if (!buffering && View.GONE == playPlayImage.getVisibility()) {
			bufferProgress.setVisibility(View.GONE);
			playPlayImage.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 更新模式按钮的图片
	 */
	private void updateModeIcon() {
		int mode = PlayerControl.getRepeatMode();
		// 0：列表播放
		// 1：随机播放
		// 2：单曲循环
		switch (mode) {
		case 1:
			modeImage.setBackgroundResource(R.drawable.new_player_menu_random);
			break;

		case 2:
			modeImage.setBackgroundResource(R.drawable.new_player_menu_single);
			break;
		// Mode 0 and any other unexpected value both fall back to the list icon.
		default:
			modeImage.setBackgroundResource(R.drawable.new_player_menu_list);
			break;

		}
	}

	@Override
	public void finish() {
		super.finish();
		// This is only a hint to the runtime, which may skip the collection.
		System.gc();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_changk:
			// A GONE menu becomes VISIBLE; a VISIBLE or INVISIBLE menu becomes GONE.
			if (View.GONE == layoutMenu.getVisibility()) {
				layoutMenu.setVisibility(View.VISIBLE);
			}else {
				layoutMenu.setVisibility(View.GONE);
			}
			break;
			
		case R.id.layout_player_play:
		case R.id.img_player_play:
			// Play and pause share one button, and this branch does not change its icon.
			if (PlayerControl.isPlaying()) {
				PlayerControl.pause();
			}else {
				PlayerControl.resume();
			}
			break;
		case R.id.img_player_next:
			PlayerControl.playNext();
			break;
		case R.id.img_player_prev:
			PlayerControl.playPrevious();
			break;
		case R.id.layout_mode:
			// nextRepeatMode returns the mode after it has advanced, so the toast and the icon
			// both show the new value; a return of 2, for example, gives the single-loop toast and
			// icon.
			int mode = PlayerControl.nextRepeatMode();

			// 1：随机播放
			// 2：单曲循环
			switch (mode) {
			case 1:
				ToastUtils.showToast(this, "随机播放");
				break;
			case 2:
				ToastUtils.showToast(this, "单曲循环");
				break;
			case 0:
			default:
				ToastUtils.showToast(this, "列表循环");
				break;
			}
			updateModeIcon();

			break;

			case R.id.layout_heart:
				{
				
				// This local copy hides the field, so the collect check uses the song playing at
				// click time and not the one loaded in onCreate.
				MusicInfoBean currentSong = new MusicInfoBean();
				
				PlayerControl.loadCurrentSong(currentSong);
				// If a collect row already exists, the tap goes through updateCollectState, and on
				// success the plain heart is shown, the same icon onCreate uses when there is no
				// row.
				if (null != MediaDao.getCollect(currentSong.musicId, currentSong.flag)) {
					if (MusicDataManager.updateCollectState(currentSong.musicId, currentSong.flag)) {

						heartImage.setBackgroundResource(R.drawable.new_player_menu_heart);
					}
				} else {
					// When currentSong.flag is 1, a cache row must exist before collecting; if none
					// exists even after addSong, the break leaves the song uncollected.
					if (1 == currentSong.flag) {
						DebugLog.info();

						CacheEntity entity = MediaDao.getCacheById(currentSong.musicId);
						if (null == entity) {

							if (1 == currentSong.flag) {

								MusicInfoEntity info = new MusicInfoEntity();
								MusicInfoBean.toEntity(info, currentSong);
								// The song is added and the success toast is shown before the
								// cache row is read again, so the toast appears even if the lookup
								// below still finds nothing.
								PlayerControl.addSong(info);
								ToastUtils.showToastRes(this, R.string.AddDownloadSuccess);
							}
							entity = MediaDao.getCacheById(currentSong.musicId);

							if (null == entity) {
								DebugLog.error();
								// This leaves the whole switch without calling addToCollect.
								break;
							}
						}
					}
					
					// Songs with any other flag skip the cache step, and on success the filled
					// heart is shown, the icon onCreate uses when a collect row exists.
					if (MusicDataManager.addToCollect(currentSong)) {
						heartImage.setBackgroundResource(R.drawable.new_player_menu_heart_d);
					}
				}
				break;
			}
			
		default:
			break;
		}

	}

	@Override
	public void onContentChanged() {

		super.onContentChanged();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ktv);
		DebugLog.debug();
		// currentSong must be filled before loadCover, which reads its album, lyric and
		// imagePattern.
		currentSong = new MusicInfoBean();
		PlayerControl.loadCurrentSong(currentSong);
		coverImage = (ImageView) findViewById(R.id.img_ktv);
		loadCover();
		

		
		lyricView = (KtvTextView) findViewById(R.id.txt_ktv);
		DebugLog.verbose();
		// The lyric view gets the player's duration before the lyrics for currentSong are loaded
		// into it.
		lyricView.setTime(PlayerControl.getDuration());
		DebugLog.debug();
		lyricView.loadLyrics(currentSong,false);
		DebugLog.debug();
		

		layoutMenu = (LinearLayout) findViewById(R.id.layout_menu);
		volumeSeekBar = (SeekBar) findViewById(R.id.skb_volume);
		modeImage = (ImageView) findViewById(R.id.img_mode);
		heartImage = (ImageView) findViewById(R.id.img_heart);
		playPlayImage = (ImageView) findViewById(R.id.img_player_play);
		bufferProgress = (ProgressBar) findViewById(R.id.prb_player_buff);
		// The bar's range is the music stream's maximum volume and it starts at the current level;
		// with a maximum of 15 and a level of 7, for example, the thumb sits just under the
		// middle.
		AudioManager am = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(max);
		volumeSeekBar.setProgress(current);

		volumeSeekBar.setOnSeekBarChangeListener(new KTVVolumeListener(this));
		updateModeIcon();
		
		// The heart starts filled when a collect row exists for this musicId and flag, and plain
		// otherwise.
		if (null != MediaDao.getCollect(currentSong.musicId, currentSong.flag)) {
			heartImage.setBackgroundResource(R.drawable.new_player_menu_heart_d);
		}else {
			heartImage.setBackgroundResource(R.drawable.new_player_menu_heart);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity, and the key event is still passed on to the superclass.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the pending progress task so it does not run while the screen is paused.
		handler.removeCallbacks(progressUpdater);
		DebugLog.debug();
		unregisterReceiver(playerReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.debug();
		registerReceiver(playerReceiver, new IntentFilter("com.calranex.music.player"));
		// The first progress update runs 200 ms after resuming.
		handler.postDelayed(progressUpdater, 200L);
	}


}
