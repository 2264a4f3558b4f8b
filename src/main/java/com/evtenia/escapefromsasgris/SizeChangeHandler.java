/*
 * Passes each item action, given as inventory and scene object ids, to applyItemAction with the
 * view's player and scene objects.
 */
package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.listener.SizeListener;

class SizeChangeHandler implements SizeListener {

	final GameView view;

	SizeChangeHandler(GameView cView) {
		view = cView;
	}

	@Override
	public void onItemAction(int inventoryId, int sceneObjectId) {
		view.applyItemAction(view.player, view.sceneObjects, inventoryId, sceneObjectId);
	}

}
