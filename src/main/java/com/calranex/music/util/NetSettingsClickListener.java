/*
 * Settings button of the network notice. It opens the system wireless settings and leaves the
 * dialog and the netDialogShowing flag as they are.
 */
package com.calranex.music.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class NetSettingsClickListener implements View.OnClickListener {
    final NetInfoDialogTask owner;
    private final Context context;

    NetSettingsClickListener(NetInfoDialogTask task, Context context) {
        this.owner = task;
        this.context = context;
        return;
    }

    public void onClick(View view) {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        this.context.startActivity(intent);
        return;
    }
}
