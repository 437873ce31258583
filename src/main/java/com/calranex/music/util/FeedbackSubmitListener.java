/*
 * Handles the feedback dialog's submit button. It hides the soft keyboard, reads the typed text
 * and either starts a submit task or asks for input. The dialog is not closed here.
 */
package com.calranex.music.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.activity.FeedbackSubmitTask;
import com.calranex.music.activity.SettingActivity;

final class FeedbackSubmitListener implements View.OnClickListener {
    private final Activity activity;
    private final Dialog dialog;
    private final EditText editText;
    private final FeedbackSubmitTask submitter;

    FeedbackSubmitListener(Dialog dialog, EditText edtMsg, Activity activity, FeedbackSubmitTask task) {
        this.dialog = dialog;
        this.editText = edtMsg;
        this.activity = activity;
        this.submitter = task;
        return;
    }

    public void onClick(View view) {
        View currentFocus = this.dialog.getCurrentFocus();
        InputMethodManager inputManager = ((InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE));
        // The keyboard is hidden only when the input method is active and a view inside the dialog
        // holds focus. Without a focused view there is no window token to pass.
        if ((inputManager.isActive()) && (currentFocus != null)) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The text is passed on untrimmed. Only the emptiness check trims it.
        String message = this.editText.getText().toString();
        // Text that is null or only whitespace counts as empty and leads to the toast branch.
        if (!StringUtils.isEmpty(message)) {
            com.umeng.a.a.a(this.activity, "sfeedback");
            // an AsyncTask runs once: each submit, a retry too, runs a task of its own
            new FeedbackSubmitTask((SettingActivity) this.activity).execute(new String[]{message});
        } else {
            // Shows a short hint toast and leaves the dialog open for a retry.
            Toast.makeText(this.activity, R.string.tip_input_feedback, Toast.LENGTH_SHORT).show();
        }
        return;
    }
}
