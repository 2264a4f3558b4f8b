/*
 * Touch listener that sets the gesture to NONE when it is null and sends each event through the
 * view's touch-target selection and then its gesture detector.
 */
package com.evtenia.escapefromsasgris;

import android.view.MotionEvent;
import android.view.View;

import com.evtenia.escapefromsasgris.enums.Gesture;

class TouchHandler implements View.OnTouchListener {

	final GameView view;

	TouchHandler(GameView cView) {
		view = cView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (view.gestureState.gesture == null) {
			view.setGesture(Gesture.NONE);
		}

		// Every event reaches selectTouchTarget before the gesture detector sees it.
		view.selectTouchTarget(event);

		boolean res = view.gestureDetector.onTouchEvent(event);

		// For ACTION_UP the detector's own result is returned. Every other action reports true, so
		// the rest of the gesture keeps arriving.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			return res;
		} else {
			return true;
		}
	}
}
