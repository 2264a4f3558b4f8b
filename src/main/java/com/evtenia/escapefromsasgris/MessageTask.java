/*
 * Runnable that writes the message given when it was built into the view's message box, then sets
 * the player's verb to Action.NONE.
 */
package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.enums.Action;
import com.evtenia.escapefromsasgris.sprite.PersonSprite;

class MessageTask implements Runnable {

	final GameView view;
	private final String message;
	private final PersonSprite player;

	MessageTask(GameView cView, String pMessage, PersonSprite pPlayer) {
		view = cView;
		message = pMessage;
		player = pPlayer;
	}

	@Override
	public void run() {
		view.messageBox.setText(message);
		player.setVerb(Action.NONE);
	}

}
