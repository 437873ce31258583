/*
 * Passes the player position to the KTV lyric view and posts activity.progressUpdater again after
 * 100 ms. Updates repeat until the activity is finishing, when a run neither updates nor reposts.
 */
package com.calranex.music.activity;

import com.calranex.music.util.PlayerControl;

final class KtvProgressTask implements Runnable
{
    final KTVActivity activity;

    KtvProgressTask(final KTVActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        if (!activity.isFinishing())
        {
            int position = PlayerControl.getPosition();
            activity.lyricView.updatePosition(position);
            activity.handler.postDelayed(activity.progressUpdater, 100);
        }
    }
    
}
