/*
 * Handles a tap in the ringtone-type menu. It closes the menu and then sets the stored audio path
 * as the default sound for the chosen type. A toast reports success or failure.
 */
package com.calranex.music.util;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class RingtoneItemClickListener implements AdapterView.OnItemClickListener {
    private final Dialog dialog;
    private final String path;

    RingtoneItemClickListener(Dialog dialog, String path) {
        this.dialog = dialog;
        this.path = path;
        return;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The menu is cancelled before the ringtone is set, so it closes even if setting fails.
        this.dialog.cancel();
        // Position 0 sets the incoming-call ringtone, 1 the notification sound used for messages
        // and 2 the alarm. Any other position only closes the dialog.
        switch (position) {
            case 0:
                DebugLog.mark();
                Toast.makeText(parent.getContext(), RingtoneSetter.setRingtone(RingtoneManager.TYPE_RINGTONE, this.path) ? "成功设置来电铃声" : "设置来电铃声失败", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                DebugLog.mark();
                Toast.makeText(parent.getContext(), RingtoneSetter.setRingtone(RingtoneManager.TYPE_NOTIFICATION, this.path) ? "成功设置短信铃声" : "设置短信铃声失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                DebugLog.mark();
                Toast.makeText(parent.getContext(), RingtoneSetter.setRingtone(RingtoneManager.TYPE_ALARM, this.path) ? "成功设置闹钟铃声" : "设置闹钟铃声失败", Toast.LENGTH_SHORT).show();
                break;
        }
        return;
    }
}
