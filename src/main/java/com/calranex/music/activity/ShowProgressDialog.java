/*
 * Creates and shows a titled progress dialog for the settings screen, storing it in progressDialog
 * so that HideProgressDialog can later cancel it.
 */
package com.calranex.music.activity;

import android.app.ProgressDialog;

import com.calranex.music.R;

final class ShowProgressDialog implements Runnable {
    final SettingActivity activity;

    ShowProgressDialog(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public final void run() {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle(R.string.submiting);
        activity.progressDialog.show();
    }
}
