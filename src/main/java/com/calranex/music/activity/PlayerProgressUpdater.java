package com.calranex.music.activity;

import com.calranex.music.util.PlayerControl;

/**
 * Passes PlayerControl's play index to access$100, then posts progressRunnable. It stops once the
 * activity is finishing.
 */
final class PlayerProgressUpdater implements Runnable {
    final PlayerActivity activity;

    PlayerProgressUpdater(PlayerActivity playeractivity) {
        activity = playeractivity;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) {
            return;
        } else {
            int i = PlayerControl.getPlayIndex();
            PlayerActivity.access$100(activity, i);
            activity.handler.post(activity.progressRunnable);
            return;
        }
    }
}
