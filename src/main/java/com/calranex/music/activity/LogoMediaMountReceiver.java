/*
 * On a media-mount broadcast, shows the SD card inserted notice through the activity's
 * receiverRegistrar, then schedules the activity's enterRunnable on its handler.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogoMediaMountReceiver extends BroadcastReceiver
{
    final LogoActivity activity;
    
    LogoMediaMountReceiver(final LogoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // After the inserted notice, enterRunnable is scheduled to run 2000 ms later.
        activity.receiverRegistrar.showSdcardInserted(activity);
        // Each repeated mount posts another copy, because postDelayed never replaces a pending
        // one.
        activity.handler.postDelayed(activity.enterRunnable, 2000);
    }
}
