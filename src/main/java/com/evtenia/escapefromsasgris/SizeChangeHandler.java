package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.listener.SizeListener;

class SizeChangeHandler implements SizeListener {

	final GameView view;

	SizeChangeHandler(GameView cView) {
		view = cView;
	}

	@Override
	public void onSizeChanged(int screenWidth, int screenHeight) {
		// The new size is passed in directly rather than read back from the view.
		view.applyItemAction(view.player, view.sceneObjects, screenWidth, screenHeight);
	}

}
