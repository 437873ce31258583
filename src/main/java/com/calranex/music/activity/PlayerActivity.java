/*
 * Shows the now-playing screen: song texts, cover art at two sizes, lyrics, a seek bar with buffer
 * and time labels, and volume, play-mode, like and download controls. onResume loads the current
 * song through refreshPlayInfo, registers playerReceiver for the "com.calranex.music.player"
 * action and starts progressRunnable after 200 ms. onPause removes the runnable and unregisters
 * the receiver, so the two must stay paired. The package-visible fields and methods are shared
 * with the receiver, progress, seek, volume and cover-callback helpers that are built with this
 * activity. Playback state is read from PlayerControl, and commands are sent to it.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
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
import android.widget.TextView;

import com.calranex.database.MediaDao;
import com.calranex.database.MusicDataManager;
import com.calranex.music.R;
import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.music.view.LrcTextView;

public class PlayerActivity extends AbstractActivity implements View.OnClickListener
{
    private final String TAG = PlayerActivity.class.getSimpleName();

    Handler handler;
    /**
     * While true, refreshProgress leaves timeSeekBar's max, buffer and progress alone so a drag is
     * not overwritten; the time labels and lyrics still update.
     */
    boolean seeking;
    /**
     * Snapshot of the current song filled by refreshPlayInfo; refreshProgress and the download
     * button read it, so it must be set before either runs.
     */
    com.calranex.music.util.MusicInfoBean currentMusic;
    AudioManager audioManager;

    private ImageView modeImage;
    private ImageView heartImage;
    private ImageView downloadImage;
    ImageView smallCoverImage;
    ImageView largeCoverImage;
    private TextView artistText;
    private TextView albumText;
    private TextView songText;
    private LrcTextView lrcTextView;
    private SeekBar timeSeekBar;
    private TextView startTimeText;
    private TextView endTimeText;
    ImageView playImage;
    private ProgressBar bufferProgressBar;
    private SeekBar volumeSeekBar;
    private LinearLayout menuLayout;
    
    Runnable progressRunnable;
    {
        // Set in an instance initializer, so the handler and progress runnable exist before
        // onCreate, and before playerReceiver below is built.
        handler = new Handler();
        seeking = false;
        progressRunnable = new PlayerProgressUpdater(this);
    }
    private BroadcastReceiver playerReceiver = new PlayerActivityStateReceiver(this);

    /**
     * Reloads the song from PlayerControl into a new currentMusic, then updates texts, covers,
     * progress, the heart icon and the lyric view. The cover comes from the local file if it
     * exists, else from a download keyed by imagePattern, else both images are cleared.
     */
    final void refreshPlayInfo()
    {
        // 刷新播放信息，包括图片，歌曲名，歌手等。
        currentMusic = new com.calranex.music.util.MusicInfoBean();
        com.calranex.music.util.PlayerControl.loadCurrentSong(currentMusic);
        songText.setText(currentMusic.title);
        artistText.setText(currentMusic.artist);
        albumText.setText(currentMusic.album);
        
        // 处理歌曲的图片，缩放，显示。
        final com.calranex.music.util.MusicInfoBean music = currentMusic;
        // getDimension returns pixels as a float; the cast drops the fraction to give the target
        // widths for the two bitmap sizes.
        final int SMALL_COVER_WIDTH = (int)getResources().getDimension(R.dimen.activity_player_header_img_small_cover_width);
        final int LARGE_COVER_WIDTH = (int)getResources().getDimension(R.dimen.activity_player_img_large_cover_width);
        String coverPath = com.calranex.music.util.FileUtils.getCoverPath(music.album);
        if (com.calranex.music.util.FileUtils.fileExists(coverPath))
        {
            smallCoverImage.setImageBitmap(com.calranex.music.cache.BitmapCache.getBitmap(coverPath, SMALL_COVER_WIDTH));
            largeCoverImage.setImageBitmap(com.calranex.music.cache.BitmapCache.getBitmap(coverPath, LARGE_COVER_WIDTH));
        }
        else
        {
            String url = null;
            if (!com.calranex.music.util.StringUtils.isEmpty(music.imagePattern))
            {
                final String imageUrl = com.calranex.music.util.ImageUtils.normalizeCoverUrl(music.imagePattern);
                // Every occurrence of the artist name is removed from the album for the callback,
                // e.g. album "ArtistX Hits" with artist "ArtistX" becomes " Hits".
                final String album = music.album.replace(music.artist, "");
                url = com.calranex.music.cache.BitmapCache.downloadImage(imageUrl, new PlayerCoverCallback(this, album, SMALL_COVER_WIDTH, LARGE_COVER_WIDTH));
            }
            // A non-empty return from downloadImage is used as the key for both sizes; an empty or
            // null one, or no imagePattern at all, clears both images.
            if (!com.calranex.music.util.StringUtils.isEmpty(url))
            {
                smallCoverImage.setImageBitmap(com.calranex.music.cache.BitmapCache.getBitmap(url, SMALL_COVER_WIDTH));
                largeCoverImage.setImageBitmap(com.calranex.music.cache.BitmapCache.getBitmap(url, LARGE_COVER_WIDTH));
            }
            else
            {
                smallCoverImage.setImageBitmap(null);
                largeCoverImage.setImageBitmap(null);
            }
        }
        // Runs only after currentMusic is replaced, since refreshProgress reads currentMusic.flag;
        // the heart icon below shows the filled version when MediaDao has a collect record for
        // this id and flag.
        refreshProgress();
        
        // 刷新喜欢按钮状态
        if (MediaDao.getCollect(currentMusic.musicId, currentMusic.flag) != null)
        {
            heartImage.setBackgroundResource(R.drawable.new_player_menu_heart_d);
        }
        else
        {
            heartImage.setBackgroundResource(R.drawable.new_player_menu_heart);
        }
        // The click listener is set on each refresh so a lyric tap reaches onClick's txt_lrc case.
        lrcTextView.setSong(currentMusic);
        lrcTextView.setOnClickListener(this);
    }

    /**
     * 根据播放状态切换播放按钮和缓冲进度。
     */
    final void updatePlayState(int state)
    {
        // State 3 only shows the spinner and keeps the current icon; 1 shows the pause icon; -1, 5
        // and any other value show the play icon. Every state ends with refreshProgress.
        switch (state)
        {
        case -1:
        case 5:
            setBuffering(false);
            playImage.setImageResource(R.drawable.selector_new_player_play);
            break;
        case 1:
            setBuffering(false);
            playImage.setImageResource(R.drawable.selector_new_player_pause);
            break;
        case 3:
            setBuffering(true);
            break;
        default:
            setBuffering(false);
            playImage.setImageResource(R.drawable.selector_new_player_play);
            break;
        }
        refreshProgress();
    }

    /**
     * Only songs with flag 1 are queued: the bean is copied into a MusicInfoEntity, handed to
     * PlayerControl.addSong, and a success toast shows. Flag 0 songs are ignored, and
     * refreshProgress hides the download button for them.
     */
    private void downloadMusic(final com.calranex.music.util.MusicInfoBean music)
    {
        if (music.flag == 1)
        {
            MusicInfoEntity ent = new MusicInfoEntity();
            com.calranex.music.util.MusicInfoBean.toEntity(ent, music);
            com.calranex.music.util.PlayerControl.addSong(ent);
            com.calranex.music.util.ToastUtils.showToastRes(PlayerActivity.this, R.string.AddDownloadSuccess);
        }
    }

    /**
     * true swaps the large cover for the small one and widens the lyric spacing; false does the
     * reverse. Each branch acts only when the cover being hidden is visible, so repeated calls
     * change nothing.
     */
    private void setCoverMode(boolean isLargeMode)
    {
        if (isLargeMode && largeCoverImage.getVisibility() == View.VISIBLE)
        {
            largeCoverImage.setVisibility(View.GONE);
            smallCoverImage.setVisibility(View.VISIBLE);
            // Spacing scales with screen width against a 640 base, multiplying first so integer
            // division keeps the value: a 720 wide screen gives 20*720/640 = 22 here and
            // 10*720/640 = 11 in the other branch.
            int lineSpace = 20 * com.calranex.music.App.getInstance().screenWidth / 640;
            lrcTextView.setLineSpacing(lineSpace, 1.0F);
        }
        else if (!isLargeMode && smallCoverImage.getVisibility() == View.VISIBLE)
        {
            largeCoverImage.setVisibility(View.VISIBLE);
            smallCoverImage.setVisibility(View.GONE);
            int lineSpace = 10 * com.calranex.music.App.getInstance().screenWidth / 640;
            lrcTextView.setLineSpacing(lineSpace, 1.0F);
        }
    }

    /**
     * Maps PlayerControl's repeat mode to an icon: 1 is random, 2 is single, and any other value
     * is list. onClick's mode toasts use the same split.
     */
    private void refreshModeIcon()
    {
        int mode = com.calranex.music.util.PlayerControl.getRepeatMode();
        switch (mode)
        {
        case 1:
            modeImage.setBackgroundResource(R.drawable.new_player_menu_random);
            break;
        case 2:
            modeImage.setBackgroundResource(R.drawable.new_player_menu_single);
            break;
        default:
            modeImage.setBackgroundResource(R.drawable.new_player_menu_list);
            break;
        }
    }

    /**
     * Swaps the play button and the spinner. Each branch first checks that the view it will show
     * is GONE, so calling with the state already in place does nothing.
     */
    final void setBuffering(boolean isBuffering)
    {
        if (isBuffering && View.GONE == bufferProgressBar.getVisibility())
        {
            bufferProgressBar.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.GONE);
        }
        else if (!isBuffering && View.GONE == playImage.getVisibility())
        {
            bufferProgressBar.setVisibility(View.GONE);
            playImage.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 刷新播放进度条。
     * 
     */
    final void refreshProgress()
    {
        // All three values are read fresh from PlayerControl on each call; the seek bar's max is
        // reset every time, so a new song's duration takes effect on the next refresh.
        int duration = com.calranex.music.util.PlayerControl.getDuration();
        int bufferPosition = com.calranex.music.util.PlayerControl.getBufferPosition();
        int position = com.calranex.music.util.PlayerControl.getPosition();
        if (!seeking)
        { // 暂时不考虑seeking状态时的情形。
            timeSeekBar.setMax(duration);
            // 设置缓冲信息
            timeSeekBar.setSecondaryProgress(bufferPosition);
            // 设置播放位置
            timeSeekBar.setProgress(position);
        }

        // 刷新播放的时间文本。
        startTimeText.setText(com.calranex.music.util.TimeUtils.formatDuration(position));
        // The end label shows the remaining time with a leading minus: duration 240000 and
        // position 60000 give "-" plus formatDuration(180000).
        endTimeText.setText("-" + com.calranex.music.util.TimeUtils.formatDuration((duration - position)));
        // The lyric view gets duration and position on every refresh, including while seeking, so
        // lyrics keep following playback.
        lrcTextView.setDuration(duration);
        lrcTextView.setPosition(position);
        // 歌曲状态，控制是否能够下载。
        if (currentMusic.flag == 0)
        {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when songs with different flags alternate.
            downloadImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            downloadImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish()
    {
        // System.gc after finishing only requests a collection; the runtime may ignore it.
        super.finish();
        // 垃圾回收
        System.gc();
    }

    /**
     * 处理各种点击事件，注意分为小封面状态和大封面状态。
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // FLAG_ACTIVITY_SINGLE_TOP reuses a KTVActivity already at the top of the task instead of
        // stacking a second one; the menu is hidden before leaving.
        case R.id.layout_changk:
            menuLayout.setVisibility(View.GONE);
            Intent intent = new Intent(PlayerActivity.this, KTVActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            break;
        case R.id.layout_mode:
            // nextRepeatMode advances the play mode and returns the new one. The toast texts follow the same 1 / 2 / other
            // split as refreshModeIcon.
            int mode = com.calranex.music.util.PlayerControl.nextRepeatMode();
            switch (mode)
            {
            case 1:
                com.calranex.music.util.ToastUtils.showToast(PlayerActivity.this, "随机播放");
                break;
            case 2:
                com.calranex.music.util.ToastUtils.showToast(PlayerActivity.this, "单曲循环");
                break;
            default:
                com.calranex.music.util.ToastUtils.showToast(PlayerActivity.this, "列表循环");
                break;
            }
            refreshModeIcon();
            break;
        case R.id.img_player_play:
            if (com.calranex.music.util.PlayerControl.isPlaying())
            {
                com.calranex.music.util.PlayerControl.pause();
            }
            else
            {
                com.calranex.music.util.PlayerControl.resume();
            }
            break;
        case R.id.img_player_prev:
            com.calranex.music.util.PlayerControl.playPrevious();
            break;
        case R.id.img_player_next:
            com.calranex.music.util.PlayerControl.playNext();
            break;
        case R.id.layout_back:
            finish();
            break;
        // Reloads the current song instead of using currentMusic. A liked song is un-liked through
        // updateCollectState, an unliked one is liked through addToCollect, and the icon changes
        // only when that call returns true.
        case R.id.layout_heart:
            com.calranex.music.util.MusicInfoBean music = new com.calranex.music.util.MusicInfoBean();
            com.calranex.music.util.PlayerControl.loadCurrentSong(music);
            if (MediaDao.getCollect(music.musicId, music.flag) != null)
            { // 需要从数据库中取消喜欢的标志。
                if (MusicDataManager.updateCollectState(music.musicId, music.flag))
                {
                    heartImage.setBackgroundResource(R.drawable.new_player_menu_heart);
                }
            }
            else
            { // 先缓存，后喜欢。
                // Songs with flag 1 must be cached before liking. With no cache row, downloadMusic
                // queues one and the lookup repeats; if the row is still missing, break leaves the
                // whole switch and addToCollect is never called.
                if (music.flag == 1)
                {// 需要检测本歌曲是否已经缓存。
                    String msg = "检查" + music.title + "是否缓存过";
                    com.calranex.music.util.DebugLog.debug();
                    if (MediaDao.getCacheById(music.musicId) == null)
                    {// 重新缓存本曲。
                        downloadMusic(music);
                        if (MediaDao.getCacheById(music.musicId) == null)
                        {
                            msg = music.title + "缓存歌曲错误";
                            com.calranex.music.util.DebugLog.error();
                            break;
                        }
                    }
                }
                if (MusicDataManager.addToCollect(music))
                {
                    heartImage.setBackgroundResource(R.drawable.new_player_menu_heart_d);
                }
            }
            break;
        case R.id.layout_download:
            downloadMusic(currentMusic);
            break;
        // Taps on either cover area show the menu; layout_player_menu hides it again.
        case R.id.layout_player_cover:
        case R.id.img_large_cover:
            menuLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.layout_small_cover:
            setCoverMode(false);
            break;
        // With the large cover showing, a lyric tap switches to the small cover, otherwise it
        // opens the menu; layout_small_cover switches back to the large cover.
        case R.id.txt_lrc:
            if (largeCoverImage.getVisibility() == View.VISIBLE)
            {// 切换到小封面状态， 或者隐藏菜单。
                setCoverMode(true);
            }
            else
            {
                menuLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.layout_player_menu:
            menuLayout.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * 获得控件引用，设置监听器。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        com.calranex.music.util.DebugLog.trace();
        setContentView(R.layout.activity_player);

        // The volume bar's range and position come from STREAM_MUSIC's maximum and current level,
        // so it starts in step with the system volume.
        audioManager = (AudioManager) com.calranex.music.App.getInstance().getSystemService(AUDIO_SERVICE);

        menuLayout = (LinearLayout) this.findViewById(R.id.layout_player_menu);
        volumeSeekBar = (SeekBar) this.findViewById(R.id.skb_volume);
        modeImage = (ImageView) this.findViewById(R.id.img_mode);
        heartImage = (ImageView) this.findViewById(R.id.img_heart);
        downloadImage = (ImageView) this.findViewById(R.id.img_download);
        albumText = (TextView) this.findViewById(R.id.txt_album);
        songText = (TextView) this.findViewById(R.id.txt_song);
        artistText = (TextView) this.findViewById(R.id.txt_artist);
        smallCoverImage = (ImageView) this.findViewById(R.id.img_small_cover);
        largeCoverImage = (ImageView) this.findViewById(R.id.img_large_cover);
        lrcTextView = (LrcTextView) this.findViewById(R.id.txt_lrc);
        timeSeekBar = (SeekBar) this.findViewById(R.id.skb_time);
        startTimeText = (TextView) this.findViewById(R.id.txt_start_time);
        endTimeText = (TextView) this.findViewById(R.id.txt_end_time);
        playImage = (ImageView) this.findViewById(R.id.img_player_play);
        bufferProgressBar = (ProgressBar) this.findViewById(R.id.prb_player_buff);

        timeSeekBar.setOnSeekBarChangeListener(new PlayerSeekListener(this));

        int vMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int vCur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(vMax);
        volumeSeekBar.setProgress(vCur);
        volumeSeekBar.setOnSeekBarChangeListener(new PlayerVolumeListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        // Back calls finish and then falls into default, so super.onKeyDown still receives the
        // key.
        case KeyEvent.KEYCODE_BACK:
            finish();
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        // On release of either volume key, the menu is shown and STREAM_MUSIC's maximum and
        // current level are read again, so the volume bar matches the stream's level.
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            menuLayout.setVisibility(View.VISIBLE);
            int vMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int vCur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(vMax);
            volumeSeekBar.setProgress(vCur);
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            menuLayout.setVisibility(View.VISIBLE);
            vMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            vCur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(vMax);
            volumeSeekBar.setProgress(vCur);
            break;
        default:
            break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops the progress loop and unregisters playerReceiver; unregistering a receiver that is
        // not registered throws IllegalArgumentException, so this must stay paired with
        // registration in onResume.
        handler.removeCallbacks(progressRunnable);
        unregisterReceiver(playerReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 刷新播放界面信息
        refreshPlayInfo();
        refreshModeIcon();
        // 注册广播接收器
        IntentFilter filter = new IntentFilter("com.calranex.music.player");
        registerReceiver(playerReceiver, filter);
        // 延迟200毫秒开始刷新播放进度。
        handler.postDelayed(progressRunnable, 200);
    }
}
