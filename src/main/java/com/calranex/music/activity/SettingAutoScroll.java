/*
 * Advances the settings banner gallery by one item, wrapping to the first after the last, and
 * posts refreshRunnable again five seconds later.
 */
package com.calranex.music.activity;

final class SettingAutoScroll implements Runnable {
    final SettingActivity activity;

    SettingAutoScroll(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public final void run() {
        activity.checkedPosition = activity.checkedPosition + 1;
        // With 3 banners, position 2 becomes 3, which is not below size 3, so it wraps to 0.
        if (activity.checkedPosition >= activity.advertisements.size()) {
            activity.checkedPosition = 0;
        }
        activity.advertiseGallery.setSelection(activity.checkedPosition);
        // Removing before posting leaves a single pending refresh.
        activity.handler.removeCallbacks(activity.refreshRunnable);
        activity.handler.postDelayed(activity.refreshRunnable, 5000L);
    }
}
