package com.calranex.music.util;

import android.media.AudioManager;

final class VolumeStepRunnable implements Runnable {
    private final AudioManager audioManager;
    private int step;

    VolumeStepRunnable(AudioManager audio) {
        this.audioManager = audio;
        this.step = 0;
        return;
    }

    public void run() {
        // One shared instance is posted once per step, so the nth run sets STREAM_MUSIC to n.
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ++this.step, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        DebugLog.trace();
        return;
    }
}
