/*
 * Receives gesture callbacks on behalf of a FlipperViewGroup. Every callback reports its event as
 * unconsumed, and only a single tap does anything: it is forwarded to the flipper's static
 * sendFirstPageMessage.
 */
package com.calranex.music.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlipperGestureListener implements GestureDetector.OnGestureListener {
	/**
	 * The view that taps are forwarded to. It is fixed at construction.
	 */
	final FlipperViewGroup flipper;

	FlipperGestureListener(FlipperViewGroup group) {
		flipper = group;
	}

	@Override
	public final boolean onDown(MotionEvent motionevent) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent motionevent) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent motionevent) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionevent) {
		// A tap goes to the flipper through sendFirstPageMessage, but the event is still reported as
		// unconsumed.
		FlipperViewGroup.sendFirstPageMessage(flipper);
		return false;
	}
}
