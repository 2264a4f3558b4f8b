/*
 * Completes the player's current action when a position is reported, ignoring the point and giving
 * completeAction a fixed label.
 */
package com.evtenia.escapefromsasgris;

import android.graphics.PointF;

import com.evtenia.escapefromsasgris.listener.PositionListener;

class PointReachedHandler implements PositionListener {

	final GameView view;

	PointReachedHandler(GameView cView) {
		view = cView;
	}

	@Override
	public void onPosition(PointF actionPoint) {
		view.completeAction(view.player, "onPointReachedHandler");
	}

}
