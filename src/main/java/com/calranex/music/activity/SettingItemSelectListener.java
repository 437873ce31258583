/*
 * Keeps banner auto-scroll in step with the user. Selecting an item stores its position in
 * checkedPosition and restarts the five-second delay before refreshRunnable runs.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

final class SettingItemSelectListener implements AdapterView.OnItemSelectedListener {
    final SettingActivity activity;

    SettingItemSelectListener(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int position, long id) {
        activity.checkedPosition = position;
        // Removing pending posts first resets the delay, so a manually selected banner stays a
        // full 5000 ms before the next advance.
        activity.handler.removeCallbacks(activity.refreshRunnable);
        activity.handler.postDelayed(activity.refreshRunnable, 5000L);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }
}
