/*
 * Closes the dialog it was built with when its view is clicked, after a DebugLog.traceClick call.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.view.View;

import com.calranex.music.util.DebugLog;

final class DialogCancelClickListener implements View.OnClickListener
{
    private final Dialog dialog;
    final LocalMusicActivity activity;

    DialogCancelClickListener(LocalMusicActivity activity, Dialog dialog)
    {
        super();

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        DebugLog.traceClick();
        // cancel() rather than dismiss(), so a cancel listener set on the dialog also runs before
        // it is dismissed.
        dialog.cancel();
    }
}
