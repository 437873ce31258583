/*
 * Stand-in for the analytics SDK's log helper (the SDK is served by no registry): writes to
 * android.util.Log while the flag a is on, and sends nothing anywhere.
 */
package com.umeng.common;

import android.util.Log;

public final class a_2 {

    public static boolean a = true;

    public static void a(String tag, String msg) {
        if (a) Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        if (a) Log.e(tag, msg);
    }

    public static void b(String tag, String msg, Exception ex) {
        if (a) Log.e(tag, msg, ex);
    }
}
