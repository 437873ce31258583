package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogoMediaEjectReceiver extends BroadcastReceiver
{
    final LogoActivity activity;

    LogoMediaEjectReceiver(final LogoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Removes the pending enterRunnable before the unplugged notice, so the delayed fallback cannot also
        // fire.
        activity.handler.removeCallbacks(activity.enterRunnable);
        activity.receiverRegistrar.showSdcardUnplugged(activity);
    }
}
