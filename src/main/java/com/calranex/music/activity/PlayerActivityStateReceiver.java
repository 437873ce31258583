package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlayerActivityStateReceiver extends BroadcastReceiver
{
    final PlayerActivity activity;

    PlayerActivityStateReceiver(PlayerActivity playeractivity)
    {
        super();
        activity = playeractivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        try
        {
            // A missing extra reads as 0.
            int state = intent.getIntExtra("com.calranex.music.player.state", 0);
            int musicId = intent.getIntExtra("com.calranex.music.player.musicid", 0);
            // State -3 for a music id other than the current one reloads all play info. Other
            // states go to updatePlayState. Exceptions are swallowed, so a bad broadcast leaves the
            // screen unchanged.
            if (-3 == state && activity.currentMusic.musicId != musicId)
            {
                activity.refreshPlayInfo();
            } else
            {
                activity.updatePlayState(state);
            }
        }
        catch (Exception exception)
        {
        }
    }
}
