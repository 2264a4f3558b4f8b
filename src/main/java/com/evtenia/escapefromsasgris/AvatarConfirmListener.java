/*
 * Confirms the pick: it shows the figure alone, saves its number and closes the picker, so
 * MenuActivity's request-6 result can start the game.
 */
package com.evtenia.escapefromsasgris;

import android.view.View;

class AvatarConfirmListener implements View.OnClickListener {
	final AvatarActivity activity;

	AvatarConfirmListener(AvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Choose waits until an avatar is picked.
		if (this.activity.selectedAvatar == 0)
			return;
		this.activity.showSelectedAvatar(view);
		this.activity.saveSelectedAvatar();
		this.activity.finish();
	}
}
