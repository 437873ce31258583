/*
 * Opens the feedback dialog and keeps it in activity.dialog. DialogHelper is handed a new
 * FeedbackSubmitTask bound to the same activity to do the submission.
 */
package com.calranex.music.activity;

import android.view.View;

import com.calranex.music.util.DialogHelper;

final class FeedbackClickListener implements android.view.View.OnClickListener {
    final SettingActivity activity;

    FeedbackClickListener(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity settingactivity = activity;
        com.umeng.a.a.a(settingactivity, "cfeedback");
        // The dialog has to be stored here because FeedbackSubmitTask cancels activity.dialog and
        // clears it when the status is 0.
        settingactivity.dialog = DialogHelper.showFeedbackDialog(settingactivity, new FeedbackSubmitTask(settingactivity));
    }
}
