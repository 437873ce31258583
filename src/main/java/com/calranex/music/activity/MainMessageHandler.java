/*
 * Handles MainActivity's scan messages. Code 10000 ends a scan: it closes any open dialog, shows
 * one of two toasts and resets to the default tab. Code 10001 asks the embedded LocalMusic
 * activity to refresh its counts. Every other message goes to the base Handler.
 */
package com.calranex.music.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calranex.music.R;

final class MainMessageHandler extends Handler
{
    final MainActivity mainActivity;

    MainMessageHandler(final MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }
    
    @Override
    public final void dispatchMessage(Message msg)
    {
        // dispatchMessage is overridden rather than handleMessage, so posted Runnables and any
        // other codes run only because the default branch calls super.dispatchMessage.
        switch (msg.what)
        {
        case 10000:
            // With a dialog open, the dialog is closed and released, so the menu's Scan can prompt
            // again, and one toast is shown. Without one, a different toast is shown.
            if (mainActivity.dialog != null)
            {
                mainActivity.dialog.cancel();
                mainActivity.clearDialog();
                mainActivity.showToast(R.string.scan_music_file_end, Toast.LENGTH_SHORT);
            }
            else
            {
                Toast.makeText(mainActivity, R.string.scan_music_end, Toast.LENGTH_SHORT).show();
            }
            mainActivity.setDefaultTab();
            break;
        case 10001:
            LocalActivityManager localActivityManager = mainActivity.getLocalActivityManager();
            // Looks up the child activity registered under "LocalMusic"; a missing child fails the
            // instanceof check and nothing is refreshed.
            Activity activity = localActivityManager.getActivity("LocalMusic");
            if (activity instanceof LocalMusicActivity)
            {
                LocalMusicActivity music = (LocalMusicActivity) activity;
                music.refreshCounts();
            }
            break;
        default:
            super.dispatchMessage(msg);
            break;
        }
    }
}
