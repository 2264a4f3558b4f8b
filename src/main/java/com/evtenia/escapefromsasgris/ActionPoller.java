package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.achievement.AchievementPopup;
import com.evtenia.escapefromsasgris.achievement.Achievement;

class ActionPoller implements Runnable {

	final GameView view;

	ActionPoller(GameView cView) {
		view = cView;
	}

	@Override
	public void run() {
		// This reposts itself after every run, even with no popup, so it polls until removed from
		// achievementHandler.
		AchievementPopup popup = view.settings.achievementPopup;
		if (popup != null) {
			if (popup.getShownAt() == 0) {
				Achievement pending = popup.getPending();
				if (pending != Achievement.ACC_NONE) {
					if (popup.canEarn(view.settings.getAchievementTracker(), pending)) {
						popup.showPopup(view.selfView, view.settings.getAchievementTracker(), pending);
						view.settings.saveAchievements();
					}
					// pending is cleared even when it can't be earned, so each request is checked
					// only once.
					popup.setPending(Achievement.ACC_NONE);
				}
			} else {
				popup.hideIfExpired();
			}
		}
		// Poll again in 100 ms.
		view.achievementHandler.postDelayed(this, 100);
	}
	
}
