/*
 * Opens the settings screen with request code 2, which makes MenuActivity.onActivityResult reload
 * its settings. The tapped view is then brought to the front of its parent.
 */
package com.evtenia.escapefromsasgris;

import android.content.Intent;
import android.view.View;

import com.evtenia.escapefromsasgris.settings.Preferences;

class SettingsClickListener implements View.OnClickListener {
	final MenuActivity activity;

	SettingsClickListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = Preferences.createIntent(this.activity.activity);
		this.activity.startActivityForResult(intent, 2);
		view.bringToFront();
	}
}
