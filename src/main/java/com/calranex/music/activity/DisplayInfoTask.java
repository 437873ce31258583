/*
 * Fetches banner items for the settings screen's gallery in the background. doInBackground passes
 * a WIDTHxHEIGHT string, built from the default display, to requestBanners. onPostExecute stores a
 * list result in activity.advertisements. When that list has entries, it posts
 * ApplyAdapterRunnable on the activity's handler to bind the gallery.
 */
package com.calranex.music.activity;

import android.os.AsyncTask;
import android.view.Display;

import com.calranex.net.MusicApiManager;
import com.calranex.net.response.ApiResult;
import com.calranex.net.response.ApiResultList;

final class DisplayInfoTask extends AsyncTask {
    final SettingActivity activity;

    private DisplayInfoTask(SettingActivity settingactivity) {
        super();
        activity = settingactivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        MusicApiManager musicapimanager = new MusicApiManager(activity);
        // Screen resolution as "WIDTHxHEIGHT"
        StringBuilder stringbuilder = new StringBuilder(String.valueOf(display.getWidth()));
        return musicapimanager.requestBanners(stringbuilder.append("x").append(display.getHeight()).toString());
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ApiResult result = (ApiResult) obj;
        // Any result that is not an ApiResultList leaves advertisements untouched.
        if (result instanceof ApiResultList) {
            activity.advertisements = (ApiResultList) result;
            // An empty list is still stored, but nothing is posted, so no adapter is set and
            // refreshRunnable is not started from here.
            if (!activity.advertisements.isEmpty()) {
                activity.handler.post(new ApplyAdapterRunnable(this));
            }
        }
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    DisplayInfoTask(SettingActivity settingactivity, byte byte0) {
        this(settingactivity);
    }
}
