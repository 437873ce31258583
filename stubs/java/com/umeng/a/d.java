/*
 * Stand-in for the analytics SDK's agent (the SDK is served by no registry): it records events and
 * sessions in the log only and sends nothing anywhere.
 */
package com.umeng.a;

import android.content.Context;

import com.umeng.common.a_2;

public final class d {

    public void a(Context context) {
        a_2.a("MobclickAgent", "flush " + context.getPackageName());
    }

    public void a(Context context, String event, String label) {
        a_2.a("MobclickAgent", "event " + event + (label == null ? "" : " / " + label));
    }

    void session(Context context, int mode) {
        a_2.a("MobclickAgent", (mode == 0 ? "pause " : "resume ") + context.getClass().getName());
    }
}
