/*
 * Marks the player activity as seeking while the user drags the bar, and sends a single position
 * to PlayerControl when the drag ends.
 */
package com.calranex.music.activity;

import android.widget.SeekBar;

import com.calranex.music.util.PlayerControl;

final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerActivity activity;

    PlayerSeekListener(PlayerActivity playeractivity) {
        activity = playeractivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
        // seeking stays true until onStopTrackingTouch clears it, after setPosition has been
        // called.
        activity.seeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
        int progress = seekbar.getProgress();
        int position;
        // With secondary progress 600, progress 500 seeks to 500, while progress 800 seeks to 800
        // * 9 / 10 = 720.
        if (progress < seekbar.getSecondaryProgress()) {
            position = progress;
        } else {
            // Beyond the buffered part: seek to 90% of the requested position
            position = (progress * 9) / 10;
        }
        PlayerControl.setPosition(position);
        activity.seeking = false;
    }
}
