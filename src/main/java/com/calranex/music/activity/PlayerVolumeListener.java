/*
 * Writes the volume bar's progress straight to the music stream through the player activity's
 * AudioManager, reacting only to changes made by the user.
 */
package com.calranex.music.activity;

import android.media.AudioManager;
import android.widget.SeekBar;

final class PlayerVolumeListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerActivity activity;

    PlayerVolumeListener(PlayerActivity playeractivity) {
        activity = playeractivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Only user drags change the volume. Flags 0 show no system volume UI.
        if (fromUser) {
            // Progress is passed unchanged as the volume index, so the bar's range has to be
            // counted in stream volume steps.
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
