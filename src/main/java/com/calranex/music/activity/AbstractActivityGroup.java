/*
 * ActivityGroup base that lets the embedded activity now on screen handle key events before the
 * group does. After each superclass onCreate, onPause and onResume it makes the same three
 * com.umeng.a.a calls as AbstractActivity.
 */
package com.calranex.music.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class AbstractActivityGroup extends ActivityGroup {

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The current embedded activity gets each key event first, and the group's own dispatch
		// runs only when there is no such activity or it returns false. So a child that consumes a
		// key keeps the group from ever seeing it.
		Activity subActivity = getLocalActivityManager().getCurrentActivity();
		// sub activity handle
		if (subActivity != null && subActivity.dispatchKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	 
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events get no special routing and go straight to the default dispatch.
        return super.dispatchTouchEvent(event);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		com.umeng.a.a.c(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		com.umeng.a.a.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		com.umeng.a.a.b(this);
	}

}
