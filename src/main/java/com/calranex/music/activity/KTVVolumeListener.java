package com.calranex.music.activity;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.calranex.music.App;

final class KTVVolumeListener implements SeekBar.OnSeekBarChangeListener {
    final KTVActivity activity;

    KTVVolumeListener(KTVActivity ktvactivity) {
        activity = ktvactivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Only user drags change the volume. Stream 3 is STREAM_MUSIC, and flags 0 show no system
        // volume UI. The audio service is taken from the application context.
        if (flag) {
            ((AudioManager) App.getInstance().getSystemService("audio")).setStreamVolume(3, i, 0);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
