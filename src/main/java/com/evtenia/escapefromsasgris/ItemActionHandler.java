package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.c.Action;
import com.evtenia.escapefromsasgris.listener.ActionListener;

class ItemActionHandler implements ActionListener {
	final GameView view;

	ItemActionHandler(GameView cView) {
		view = cView;
	}

	@Override
	public void onAction(Action verb, int index) {
		// The verb is ignored; index only selects which use mode to apply.
		int useMode = view.itemInteractor.indexOfItemById(view.sceneObjects, index);
		view.useItemAt(view.player, view.sceneObjects, useMode);
	}

}
