/*
 * Runnable that puts off a GameView.interactWithItem call, holding the player, scene list, index
 * and appearing sprite given when it is built.
 */
package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.sprite.PersonSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;

import java.util.List;

class DelayedItemUpdate implements Runnable {

	final GameView view;
	private final PersonSprite player;
	private final List sceneItems;
	/**
	 * The position in sceneItems is fixed when the task is built and is not looked up again when
	 * it runs.
	 */
	private final int index;
	private final Sprite appearItem;

	DelayedItemUpdate(GameView cView, PersonSprite pPlayer,
			List pSceneItems, int pIndex, Sprite pAppearItem) {
		view = cView;
		player = pPlayer;
		sceneItems = pSceneItems;
		index = pIndex;
		appearItem = pAppearItem;
	}

	@Override
	public void run() {
		view.interactWithItem(player, sceneItems, index, appearItem);
	}

}
