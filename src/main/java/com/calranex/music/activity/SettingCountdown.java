package com.calranex.music.activity;

import com.calranex.music.App;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.PlayerControl;

final class SettingCountdown implements Runnable {
    final SettingActivity activity;

    SettingCountdown(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public final void run() {
        DebugLog.d();
        // The count drops by 1000 each second and stops at 0, which calls pause and ends the
        // rescheduling; a dragged time need not be a whole number of seconds.
        App.timedStopTime = Math.max(0, App.timedStopTime - 1000);
        if (activity.timedStopSeekBar != null) {
            activity.timedStopSeekBar.setProgress(App.timedStopTime);
        }
        if (App.timedStopTime == 0) {
            DebugLog.d();
            PlayerControl.pause();
            return;
        } else {
            activity.handler.postDelayed(activity.stopPlayingRunnable, 1000L);
            return;
        }
    }
}
