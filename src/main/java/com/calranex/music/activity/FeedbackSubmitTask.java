/*
 * Sends feedback text in the background and reports the outcome on the settings screen.
 * doInBackground shows the progress dialog and calls the static sendFeedback. onPostExecute
 * schedules the progress dialog to hide, then branches on the ResponseHeader status. Status -1001
 * shows the network info dialog, 0 closes the feedback dialog and toasts success, and any other
 * status toasts failure.
 */
package com.calranex.music.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.calranex.music.R;
import com.calranex.music.util.DialogHelper;
import com.calranex.net.MusicApiManager;
import com.calranex.net.parsers.json.ResponseHeader;
import com.calranex.net.response.ApiResult;

public final class FeedbackSubmitTask extends AsyncTask {
    final SettingActivity activity;

    public FeedbackSubmitTask(SettingActivity settingactivity) {
        super();
        activity = settingactivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Runs on the background thread before the request. hideProgressDialogLater follows
        // for every result, before the status is checked.
        activity.showProgressDialog();
        // params[0] must be the feedback text, passed to sendFeedback.
        String message = (String) params[0];
        new MusicApiManager(activity);
        return MusicApiManager.sendFeedback(message);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ApiResult result = (ApiResult) obj;
        activity.hideProgressDialogLater();
        // A result that is not a ResponseHeader gets no toast or dialog, though the progress
        // dialog has already been scheduled to hide.
        if (result instanceof ResponseHeader) {
            switch (((ResponseHeader) result).status) {
            case -1001:
                DialogHelper.showNetInfoDialog(activity);
                return;

            case 0:
                // activity.dialog was set by FeedbackClickListener; on success it is cancelled and
                // cleared so the feedback dialog goes away.
                activity.dialog.cancel();
                activity.dialog = null;
                Toast.makeText(activity, R.string.submit_feedback, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity, R.string.submit_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
