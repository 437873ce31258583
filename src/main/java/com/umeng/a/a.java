/*
 * Static entry points that forward lifecycle and event calls to one shared d instance. The pause
 * and resume entries first reject a null context. Each then starts a new e built from that
 * instance, the context and a mode number: 0 in a(Context), 1 in b(Context). Exceptions raised
 * while doing so are caught and passed to a_2.b instead of reaching the caller. The event methods
 * call the shared instance directly on the calling thread.
 */
package com.umeng.a;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.common.a_2;

public final class a
{
    private static final d a = new d();

    public static void a()
    {
        a_2.a = false;
    }

    // onPause: handled on a separate thread
    public static void a(Context context)
    {
        try
        {
            if(context == null)
                a_2.b("MobclickAgent", "unexpected null context in onPause");
            else
                new e(a, context, 0).start();
        }
        catch(Exception ex)
        {
            a_2.b("MobclickAgent", "Exception occurred in Mobclick.onRause(). ", ex);
        }
    }

    public static void a(Context context, String event)
    {
        // Passes a null label straight through, skipping the empty-label check that the
        // three-argument form applies.
        a.a(context, event, null);
    }

    public static void a(Context context, String event, String label)
    {
        if(TextUtils.isEmpty(label))
            a_2.a("MobclickAgent", "label is null or empty");
        else
            a.a(context, event, label);
    }

    // onResume: handled on a separate thread
    public static void b(Context context)
    {
        try
        {
            if(context == null)
                a_2.b("MobclickAgent", "unexpected null context in onResume");
            else
                new e(a, context, 1).start();
        }
        catch(Exception ex)
        {
            a_2.b("MobclickAgent", "Exception occurred in Mobclick.onResume(). ", ex);
        }
    }

    /**
     * Forwards directly with no null check and no new e, unlike the pause and resume entries.
     */
    public static void c(Context context)
    {
        a.a(context);
    }
}
