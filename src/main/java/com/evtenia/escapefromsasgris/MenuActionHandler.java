/*
 * Handles menu verbs for the activity. Settings and trophies open other activities with request
 * codes 2 and 5, and exit saves progress before the game ends. Every verb is stored as the
 * activity's currentAction before the switch, including ones it ignores.
 */
package com.evtenia.escapefromsasgris;

import android.content.Intent;

import com.evtenia.escapefromsasgris.enums.Action;
import com.evtenia.escapefromsasgris.listener.ObjectVerbListener;
import com.evtenia.escapefromsasgris.settings.Preferences;
import com.evtenia.libraries.achievements.Achievement;
import com.evtenia.libraries.achievements.NextActivity;

class MenuActionHandler implements ObjectVerbListener {

	final GameActivity activity;

	MenuActionHandler(GameActivity cGameActivity) {
		activity = cGameActivity;
	}

	@Override
	public void onObjectVerb(GameItem object, Action verb) {
		activity.currentAction = verb;

		switch (activity.currentAction) {
		case MENU_SETTINGS:
			Intent i = Preferences.createIntent(activity.activity);
			activity.startActivityForResult(i, 2);
			break;

		case MENU_TROPHIES:
			// Trophies
			if (true) {
				Achievement[] achvArr = GameActivity.settings.getAchievements();

				Intent chIntent = new Intent(activity.activity, NextActivity.class);
				// The whole achievements array goes into the intent under the "achievements" key.
				chIntent.putExtra("achievements", achvArr);
				activity.startActivityForResult(chIntent, 5);
			}
			break;

		case MENU_EXIT:
			// Exit
			activity.gameView.saveProgress();
			// Progress is saved before exitGame is called.
			activity.exitGame();
			return;

		}

	}
}
