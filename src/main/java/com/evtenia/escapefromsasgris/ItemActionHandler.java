package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.enums.Action;
import com.evtenia.escapefromsasgris.listener.ActionListener;

class ItemActionHandler implements ActionListener {
	final GameView view;

	ItemActionHandler(GameView cView) {
		view = cView;
	}

	@Override
	public void onAction(Action verb, int objectId) {
		// The verb is ignored; objectId is the id of the object to use, which indexOfItemById
		// turns into its place among the room's objects.
		view.useItemAt(view.player, view.sceneObjects, view.itemFactory.indexOfItemById(view.sceneObjects, objectId));
	}

}
