/*
 * Click handler that cancels the track-details dialog it was built with.
 */
package com.calranex.music.util;

import android.app.Dialog;
import android.view.View;

final class MusicInfoConfirmListener implements View.OnClickListener {
    private final Dialog dialog;

    MusicInfoConfirmListener(Dialog dialog) {
        this.dialog = dialog;
        return;
    }

    public void onClick(View view) {
        this.dialog.cancel();
        return;
    }
}
