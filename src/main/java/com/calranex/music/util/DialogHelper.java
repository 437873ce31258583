/*
 * Builds the app's styled dialogs: feedback, about, track details, exit and network notice. Each
 * method inflates a layout into a Dialog with the basedialog style and shows it. It then looks up
 * the buttons and attaches click listeners from this package. Most of those listeners cancel the
 * dialog they were given. The network dialog is built later, on a posted Runnable, and
 * netDialogShowing tracks whether it is open.
 */
package com.calranex.music.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calranex.music.R;
import com.calranex.music.activity.FeedbackSubmitTask;

import java.util.Map;

final public class DialogHelper {
    /**
     * Set to true by showNetInfoDialog and set back to false by NetCancelClickListener when its
     * cancel button is pressed.
     */
    public static boolean netDialogShowing = false;

    /**
     * Returns the shown dialog to the caller. The submit listener keeps the dialog, the text
     * field, the activity and the task.
     */
    public static Dialog showFeedbackDialog(Activity context, FeedbackSubmitTask task) {
        Dialog dlg = new Dialog(context, R.style.basedialog);
        dlg.setContentView(R.layout.dialog_feedback);
        dlg.show();

        EditText edtMsg = (EditText) dlg.findViewById(R.id.edt_msg);

        Button btnSubmit = (Button) dlg.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new FeedbackSubmitListener(dlg, edtMsg, context, task));

        Button btnCancel = (Button) dlg.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new FeedbackCancelListener(dlg));

        return dlg;
    }

    public static void showAboutDialog(final Context context) {
        // 关于对话框

        Dialog dlg = new Dialog(context, R.style.basedialog);
        dlg.setContentView(R.layout.dialog_about);
        dlg.show();

        // Falls back to this value when the package can't be found, or when the version name has
        // no dot after its first character.
        String versionNumber = "1.0.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            // The version name is cut at its last dot. Example: "2.3.1" has its last dot at index
            // 3, so "2.3" is shown. For "2", lastIndexOf gives -1, and for ".5" it gives 0, so
            // both keep the fallback.
            int lastIndex = info.versionName.lastIndexOf(".");
            if (lastIndex > 0) {
                versionNumber = info.versionName.substring(0, lastIndex);
            }
        }
        catch (PackageManager.NameNotFoundException e) {

        }

        TextView txtMsg = (TextView) dlg.findViewById(R.id.txt_msg);
        // The version string fills the placeholder in the about_msg string resource.
        txtMsg.setText(context.getString(R.string.about_msg, versionNumber));

        final Button btnConfirm = (Button) dlg.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new AboutConfirmListener(dlg));
    }

    public static void showMusicInfoDialog(final Context context, Map musicInfo) {
        DebugLog.trace();

        // Every value is cast to String, so a non-String entry throws ClassCastException before
        // any dialog is shown.
        String name = (String) musicInfo.get("Name");
        String artist = (String) musicInfo.get("Artist");
        String album = (String) musicInfo.get("Album");
        String duration = (String) musicInfo.get("Duration");
        String size = (String) musicInfo.get("Size");
        String format = (String) musicInfo.get("Format");
        String bitrate = (String) musicInfo.get("Bitrate");
        String samplingrateString = (String) musicInfo.get("Samplingrate");
        String pathString = (String) musicInfo.get("Path");

        Dialog dlg = new Dialog(context, R.style.basedialog);
        dlg.setContentView(R.layout.dialog_music_info);
        dlg.show();

        TextView txt = (TextView) dlg.findViewById(R.id.txt_name);
        txt.setText(name);

        txt = (TextView) dlg.findViewById(R.id.txt_artist);
        txt.setText(artist);

        txt = (TextView) dlg.findViewById(R.id.txt_album);
        txt.setText(album);

        txt = (TextView) dlg.findViewById(R.id.txt_duration);
        txt.setText(duration);

        txt = (TextView) dlg.findViewById(R.id.txt_size);
        txt.setText(size);

        txt = (TextView) dlg.findViewById(R.id.txt_format);
        txt.setText(format);

        txt = (TextView) dlg.findViewById(R.id.txt_bitrate);
        // Units are added as text to the bitrate and sampling-rate values as they are stored in
        // the map.
        txt.setText(bitrate + "kbps");

        txt = (TextView) dlg.findViewById(R.id.txt_samplingrate);
        txt.setText(samplingrateString + "kHZ");

        txt = (TextView) dlg.findViewById(R.id.txt_path);
        txt.setText(pathString);

        final Button btnConfirm = (Button) dlg.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new MusicInfoConfirmListener(dlg));

    }

    public static void showExitDialog(final Context context) {
        Dialog dlg = new Dialog(context, R.style.basedialog);
        dlg.setContentView(R.layout.dialog_exit);
        dlg.show();

        Button btn = (Button) dlg.findViewById(R.id.btn_confirm);
        btn.setOnClickListener(new ExitConfirmListener(dlg));

        btn = (Button) dlg.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(new ExitCancelListener(dlg));
    }

    /**
     * The flag is set before the dialog exists. new Handler() binds to the calling thread's
     * Looper, so this method must run on a thread that has one, and the dialog is built on a later
     * pass of that loop.
     */
    public static void showNetInfoDialog(final Context context) {
        netDialogShowing = true;
        Handler h = new Handler();
        NetInfoDialogTask task = new NetInfoDialogTask(context);
        h.post(task);
    }

}
