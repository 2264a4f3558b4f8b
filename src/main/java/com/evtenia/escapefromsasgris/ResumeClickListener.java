package com.evtenia.escapefromsasgris;

import android.view.View;

import com.evtenia.escapefromsasgris.enums.Action;

class ResumeClickListener implements View.OnClickListener {
	final ScenePopupManager owner;

	ResumeClickListener(ScenePopupManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Hides the menu; MENU_RESUME is reported only when an action listener exists.
		this.owner.hideOptionMenu();
		if(this.owner.actionListener != null) {
			this.owner.actionListener.onObjectVerb(null, Action.MENU_RESUME);
		}
	}
}
