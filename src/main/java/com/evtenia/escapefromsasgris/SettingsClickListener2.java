package com.evtenia.escapefromsasgris;

import android.view.View;

import com.evtenia.escapefromsasgris.enums.Action;

class SettingsClickListener2 implements View.OnClickListener {
	final ScenePopupManager owner;

	SettingsClickListener2(ScenePopupManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Hides the menu; MENU_SETTINGS is reported only when an action listener exists.
		this.owner.hideOptionMenu();
		if(this.owner.actionListener != null) {
			this.owner.actionListener.onObjectVerb(null, Action.MENU_SETTINGS);
		}
	}
}
