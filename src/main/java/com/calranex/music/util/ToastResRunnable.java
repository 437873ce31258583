package com.calranex.music.util;

import android.content.Context;
import android.widget.Toast;

final class ToastResRunnable implements Runnable {
    private final Context context;
    private final int resId;

    ToastResRunnable(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        return;
    }

    public void run() {
        // The resource id is resolved only when the toast runs.
        Toast.makeText(this.context, this.resId, Toast.LENGTH_SHORT).show();
        return;
    }
}
