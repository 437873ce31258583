/*
 * On click, closes and releases MainActivity's dialog if one is open, then starts a new scan
 * through startScan whether or not a dialog was present.
 */
package com.calranex.music.activity;

import android.view.View;

final class ClearAndRefreshClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ClearAndRefreshClickListener(final MainActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        if (activity.dialog != null)
        {
            activity.dialog.cancel();
            activity.clearDialog();
        }
        activity.startScan();
    }
}
