/*
 * Confirms exit: closes the dialog, cancels the app's notifications and kills the current process.
 */
package com.calranex.music.util;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.calranex.music.App;

final class ExitConfirmListener implements View.OnClickListener {
    private final Dialog dialog;

    ExitConfirmListener(Dialog dialog) {
        this.dialog = dialog;
        return;
    }

    public void onClick(View view) {
        this.dialog.cancel();
        NotificationManager notificationManager = ((NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
        // The notifications are cancelled before the process is killed, so these three ids don't
        // stay in the shade after exit.
        notificationManager.cancel(100);
        notificationManager.cancel(101);
        notificationManager.cancel(102);
        // Kills the process. Nothing after this line runs.
        android.os.Process.killProcess(android.os.Process.myPid());
        return;
    }
}
