/*
 * Closes MainActivity's menu popup on any touch of the view it is attached to, if the popup is
 * showing.
 */
package com.calranex.music.activity;

import android.view.MotionEvent;
import android.view.View;

final class DismissPopupTouchListener implements View.OnTouchListener
{
    final MainActivity activity;
    
    DismissPopupTouchListener(final MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e)
    {
        if (activity.menuPopup.isShowing())
        {
            activity.menuPopup.dismiss();
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles it
        // normally after the popup closes.
        return false;
    }
}
