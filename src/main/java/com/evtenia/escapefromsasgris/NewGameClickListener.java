/*
 * Ignores a click within 500 ms of the previous one. Ignored clicks still update the time, so taps
 * every 300 ms never start a game.
 */
package com.evtenia.escapefromsasgris;

import android.view.View;

class NewGameClickListener implements View.OnClickListener {
	final MenuActivity activity;

	NewGameClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		long previousClickTime = this.activity.lastClickTime;
		this.activity.lastClickTime = System.currentTimeMillis();

		if (this.activity.lastClickTime - previousClickTime >= 500) {
			this.activity.animateTitleAndStart();
		}
	}
}
