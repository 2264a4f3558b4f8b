package com.evtenia.escapefromsasgris;

import android.view.View;

import com.evtenia.escapefromsasgris.enums.Action;

class MenuExitClickListener implements View.OnClickListener {
	final ScenePopupManager owner;

	MenuExitClickListener(ScenePopupManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Hides the menu before reporting MENU_EXIT; the report is skipped when no action listener
		// is set.
		this.owner.hideOptionMenu();
		if(this.owner.actionListener != null) {
			this.owner.actionListener.onObjectVerb(null, Action.MENU_EXIT);
		}
	}
}
