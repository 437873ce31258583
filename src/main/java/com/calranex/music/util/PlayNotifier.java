/*
 * Posts one non-clearable notification that shows the track title and a status word and opens
 * MainActivity when tapped. The fixed id 100 makes each call replace the previous notification.
 */
package com.calranex.music.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.activity.MainActivity;

public final class PlayNotifier
{
    /**
     * 发送播放通知
     */
    public static void showPlayNotification(String title, int state)
    {
    	//获取全局环境对象
        App app = App.getInstance();
        //获取通知服务
        NotificationManager nm = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
        //获取通知对象
        Notification notification = new Notification();
        //文本
        notification.tickerText = "正在播放"+title;
        //图标
        notification.icon = R.drawable.new_icon_32;
        //通知的触发时间
        notification.when = System.currentTimeMillis();
        //不可清除
        notification.flags = Notification.FLAG_NO_CLEAR;
        String s;
        // -1 shows stop, 0 shows pause, 3 and 5 show buffering, and any other value, 1 included,
        // shows play. The default label sits between the cases but applies only when no case
        // matches.
        switch(state)
        {
        case -1:
            s = "停止";
            break;
        case 0:
            s = "暂停";
            break;
        default:
            s = "播放";
            break;
        case 3:
        case 5:
            s = "缓冲";
            break;
        }
        Intent intent = new Intent(app, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity instead of stacking a new one.
        // FLAG_UPDATE_CURRENT refreshes the existing PendingIntent for request code 0.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pintent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(app, title, s, pintent);
        nm.notify(100, notification);
    }
}
