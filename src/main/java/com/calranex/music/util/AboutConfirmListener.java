/*
 * Click handler that cancels the dialog it was built with.
 */
package com.calranex.music.util;

import android.app.Dialog;
import android.view.View;

final class AboutConfirmListener implements View.OnClickListener {
    private final Dialog dialog;

    AboutConfirmListener(Dialog dialog) {
        this.dialog = dialog;
        return;
    }

    public void onClick(View view) {
        this.dialog.cancel();
        return;
    }
}
