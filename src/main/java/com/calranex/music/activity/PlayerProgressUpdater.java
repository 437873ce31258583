package com.calranex.music.activity;

import com.calranex.music.util.PlayerControl;

/**
 * Passes PlayerControl's play state to updatePlayState, then posts progressRunnable. It stops once the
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
            int state = PlayerControl.getState();
            activity.updatePlayState(state);
            activity.handler.postDelayed(activity.progressRunnable, 200);
            return;
        }
    }
}
