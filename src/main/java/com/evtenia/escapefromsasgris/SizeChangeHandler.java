package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.listener.SizeListener;

class SizeChangeHandler implements SizeListener {

	final GameView view;

	SizeChangeHandler(GameView cView) {
		view = cView;
	}

	@Override
	public void onItemAction(int itemId, int stageId) {
		// The item id and stage id are passed on as they are.
		view.applyItemAction(view.player, view.sceneObjects, itemId, stageId);
	}

}
