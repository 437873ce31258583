/*
 * Stand-in for the analytics SDK's session thread (the SDK is served by no registry): mode 0 is a
 * pause, 1 a resume; it only hands the call to the stand-in agent.
 */
package com.umeng.a;

import android.content.Context;

final class e extends Thread {

    private final d agent;
    private final Context context;
    private final int mode;

    e(d agent, Context context, int mode) {
        this.agent = agent;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        agent.session(context, mode);
    }
}
