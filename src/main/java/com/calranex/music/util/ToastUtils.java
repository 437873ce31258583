/*
 * Posts toasts to the main looper, so they can be requested from any thread. Any exception while
 * posting is swallowed.
 */
package com.calranex.music.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 弹出ui信息工具类
 */

public final class ToastUtils {

    /**
     * 在ui线程中弹出信息
     * 
     * @param context
     * @param resId
     */
    public static void showToastRes(Context context, int resId) {
        try {
            // Using the main Looper explicitly makes this work from threads that have no Looper of
            // their own.
            Handler handler = new Handler(Looper.getMainLooper());
            ToastResRunnable task = new ToastResRunnable(context, resId);
            handler.post(task);
        }
        catch (Exception e) {

        }
    }

    /**
     * 在ui线程中弹出信息
     * 
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            ToastTextRunnable task = new ToastTextRunnable(context, msg);
            handler.post(task);
        }
        catch (Exception ex) {

        }
    }
}
