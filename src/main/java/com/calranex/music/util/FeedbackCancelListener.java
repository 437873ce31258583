/*
 * Click handler that cancels the feedback dialog it was built with.
 */
package com.calranex.music.util;

import android.app.Dialog;
import android.view.View;

final class FeedbackCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    FeedbackCancelListener(Dialog dialog) {
        this.dialog = dialog;
        return;
    }

    public void onClick(View view) {
        this.dialog.cancel();
        return;
    }
}
