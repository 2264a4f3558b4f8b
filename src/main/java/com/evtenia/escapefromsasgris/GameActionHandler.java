/*
 * Maps object verbs to GameView actions, but only while the view's scenePhase is 0. The trophy,
 * settings and exit verbs go on to the view's menuSubmitListener when one is set. Verbs not listed
 * do nothing.
 */
package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.enums.Action;
import com.evtenia.escapefromsasgris.enums.Gesture;
import com.evtenia.escapefromsasgris.listener.ObjectVerbListener;

class GameActionHandler implements ObjectVerbListener {

	final GameView view;

	GameActionHandler(GameView cView) {
		view = cView;
	}

	@Override
	public void onObjectVerb(GameItem object, Action verb) {
		if (view.scenePhase != 0) {
			return;
		}

		switch (verb) {
		case PICKUP:
			view.runAndPickUp();
			break;
		case LOOKOREXAMINE:
			view.lookOrExamineSelected();
			break;

		case EXAMINE:
			view.runAndExamine();
			break;
		case USE:
			view.runAndUse();
			break;
		case MENU_EXITZOOM:
			// Leaving zoom is done by resetting the gesture to NONE.
			view.setGesture(Gesture.NONE);
			break;
		case MENU_TROPHIES:
		case MENU_SETTINGS:
		case MENU_EXIT:
			if (view.menuSubmitListener != null)
				view.menuSubmitListener.onObjectVerb(object, verb);
			break;
		}
	}

}
