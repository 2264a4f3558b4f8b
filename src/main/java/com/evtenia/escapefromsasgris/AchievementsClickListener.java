package com.evtenia.escapefromsasgris;

import android.view.View;

/**
 * Attached only when an avatar has been chosen (avatarNumber not 0).
 */
class AchievementsClickListener implements View.OnClickListener {
	final MenuActivity activity;

	AchievementsClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.openAchievements();
	}
}
