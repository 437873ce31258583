/*
 * Runnable that builds and shows the network notice dialog when its Handler runs it. It wires a
 * settings button and a cancel button, and passes each listener a reference to this task.
 */
package com.calranex.music.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.calranex.music.R;

final class NetInfoDialogTask implements Runnable {
    private final Context context;

    NetInfoDialogTask(Context context) {
        this.context = context;
        return;
    }

    public void run() {
        // Any exception while building the dialog or wiring its buttons is swallowed, so it
        // doesn't reach the looper that runs this task.
        try {
            Dialog dialog = new Dialog(this.context, R.style.basedialog);
            dialog.setContentView(R.layout.dialog_net_info);
            dialog.show();
            ((Button) dialog.findViewById(R.id.btn_set)).setOnClickListener(new NetSettingsClickListener(this, this.context));
            ((Button) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new NetCancelClickListener(this, dialog));
        } catch (Exception e) {
        }
        return;
    }
}
