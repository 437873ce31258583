/*
 * Starts MainActivity and finishes the logo activity, so Back from the main screen does not return
 * to the logo.
 */
package com.calranex.music.activity;

import android.content.Intent;

final class LogoToMainRunnable implements Runnable
{
    final LogoActivity activity;

    LogoToMainRunnable(final LogoActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        activity.startActivity(mainIntent);
        activity.finish();
    }
}
