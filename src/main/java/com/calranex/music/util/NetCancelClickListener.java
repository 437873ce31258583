/*
 * Cancel button of the network notice. It closes the dialog and clears
 * DialogHelper.netDialogShowing.
 */
package com.calranex.music.util;

import android.app.Dialog;
import android.view.View;

final class NetCancelClickListener implements View.OnClickListener {
    final NetInfoDialogTask owner;
    private final Dialog dialog;

    NetCancelClickListener(NetInfoDialogTask task, Dialog dialog) {
        this.owner = task;
        this.dialog = dialog;
        return;
    }

    public void onClick(View view) {
        this.dialog.cancel();
        // Clearing the flag marks the net dialog as closed.
        DialogHelper.netDialogShowing = false;
        return;
    }
}
