/*
 * Turns Android gesture callbacks into GameView calls. Double taps set a gesture and run the
 * examine action, and confirmed single taps go to setGestureSingleTap. Each tap-up stores its time
 * in gestureState, and long presses reach the view's onLongPress after the default handling.
 */
package com.evtenia.escapefromsasgris;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evtenia.escapefromsasgris.enums.Gesture;

class GestureHandler extends GestureDetector.SimpleOnGestureListener {

	final GameView view;

	GestureHandler(GameView cView) {
		view = cView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Skipped while another double tap is being handled.
		if (!view.handlingDoubleTap) {
			view.handlingDoubleTap = true;
			// runAndExamine runs only if trySetGesture accepts DOUBLETAP, and the flag is cleared
			// afterwards either way.
			if (view.trySetGesture("onDoubleTap", Gesture.DOUBLETAP)) {
				view.runAndExamine();
			}
			view.handlingDoubleTap = false;
		}

		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// A double tap triggers both callbacks, and handlingDoubleTap lets only one of them run
		// runAndExamine at a time.
		if (!view.handlingDoubleTap) {
			view.handlingDoubleTap = true;
			if (view.trySetGesture("onDoubleTapEvent", Gesture.DOUBLETAPEVENT)) {
				view.runAndExamine();
			}
			view.handlingDoubleTap = false;
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		view.setGestureSingleTap(e);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Wall-clock time in milliseconds of the latest tap-up, kept in gestureState for other
		// code to read.
		view.gestureState.lastTapTime = System.currentTimeMillis();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);

		view.onLongPress();
	}

}
