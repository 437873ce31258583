/*
 * Receives player state broadcasts and passes the music id and state from their int extras to the
 * owning LocalMusicActivity's refreshPlayState.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calranex.music.util.DebugLog;

/**
 * Forwards player state broadcasts to the activity.
 */
final class LocalPlayerStateReceiver extends BroadcastReceiver
{
    final LocalMusicActivity activity;

    LocalPlayerStateReceiver(LocalMusicActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        DebugLog.traceReceive();

        // Missing extras give music id 0 and state -1.
        int musicId = intent.getIntExtra("com.calranex.music.player.musicid", 0);
        int state = intent.getIntExtra("com.calranex.music.player.state", -1);

        // This runs for every broadcast, even one with neither extra, so refreshPlayState must
        // accept id 0 with state -1.
        activity.refreshPlayState(musicId, state);
    }
}
