/*
 * On each click, makes a tagged call with the settings activity and then shows the about dialog
 * through DialogHelper on that same activity.
 */
package com.calranex.music.activity;

import android.view.View;

import com.calranex.music.util.DialogHelper;

final class AboutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AboutClickListener(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity settingactivity = activity;
        com.umeng.a.a.a(settingactivity, "cabout");
        DialogHelper.showAboutDialog(settingactivity);
    }
}
