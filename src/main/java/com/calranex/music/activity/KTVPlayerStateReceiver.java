/*
 * Handles player-state broadcasts for the KTV screen. Each broadcast passes its state extra,
 * default 0, to KTVActivity.updatePlayState, then loads the current song from PlayerControl. When
 * that song's musicId differs from the activity's currentSong, it replaces currentSong, and the
 * lyric view and cover are reloaded.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calranex.music.util.DebugLog;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayerControl;

/**
 * 播放状态广播接收者.
 */
final class KTVPlayerStateReceiver extends BroadcastReceiver {
    KTVActivity activity;

    KTVPlayerStateReceiver( KTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive( Context context, Intent intent) {
        int state = intent.getIntExtra( "com.calranex.music.player.state", 0);
        KTVActivity.updatePlayState(this.activity, state);

        MusicInfoBean curSong = new MusicInfoBean();

        PlayerControl.loadCurrentSong( curSong);
        // State is updated on every broadcast; lyrics and cover reload only when the musicId changes.
        // Requires currentSong to be non-null.
        if (curSong.musicId != this.activity.currentSong.musicId) {
            // currentSong is replaced first because loadLyrics and loadCover are then run against
            // the new song held by the activity.
            this.activity.currentSong = curSong;
            DebugLog.logDebug();
            this.activity.lyricView.setTime( PlayerControl.getDuration());
            DebugLog.logTrace();
            this.activity.lyricView.loadLyrics( this.activity.currentSong, false);
            this.activity.loadCover();
        }
    }
}
