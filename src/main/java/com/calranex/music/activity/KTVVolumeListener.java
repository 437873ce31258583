package com.calranex.music.activity;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.calranex.music.App;

final class KTVVolumeListener implements SeekBar.OnSeekBarChangeListener {
    final KTVActivity activity;

    KTVVolumeListener(KTVActivity ktvactivity) {
        activity = ktvactivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Only user drags change the volume. Flags 0 show no system volume UI. The audio service is
        // taken from the application context.
        if (fromUser) {
            ((AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
