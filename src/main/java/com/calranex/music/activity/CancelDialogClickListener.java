/*
 * Cancels the dialog passed in at construction whenever the view this listener is attached to is
 * clicked, after a DebugLog call, with no other effect on the activity.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener
{
    final LocalSearchActivity activity;
    private final Dialog dialog;

    CancelDialogClickListener(final LocalSearchActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View v)
    {
        com.calranex.music.util.DebugLog.info();
        dialog.cancel();
    }
}
