/*
 * Runnable that shows a short toast with the given text when it runs.
 */
package com.calranex.music.util;

import android.content.Context;
import android.widget.Toast;

final class ToastTextRunnable implements Runnable {
    private final Context context;
    private final String msg;

    ToastTextRunnable(Context context, String msg) {
        this.context = context;
        this.msg = msg;
        return;
    }

    public void run() {
        // Runs on the main thread through ToastUtils.
        Toast.makeText(this.context, this.msg, Toast.LENGTH_SHORT).show();
        return;
    }
}
