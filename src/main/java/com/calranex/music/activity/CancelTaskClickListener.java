package com.calranex.music.activity;

import android.view.View;

final class CancelTaskClickListener implements View.OnClickListener
{
    final MainActivity activity;

    CancelTaskClickListener(final MainActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Without a dialog the click does nothing, and clearDialog is not called.
        if (activity.dialog != null)
        {
            activity.dialog.cancel();
            activity.clearDialog();
        }
    }
}
