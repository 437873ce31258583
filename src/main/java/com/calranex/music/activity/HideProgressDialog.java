/*
 * Cancels the settings screen's progress dialog and nulls the field, so the next
 * ShowProgressDialog starts with a fresh one.
 */
package com.calranex.music.activity;

final class HideProgressDialog implements Runnable {
    final SettingActivity activity;

    HideProgressDialog(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public final void run() {
        activity.progressDialog.cancel();
        activity.progressDialog = null;
    }
}
