package com.evtenia.escapefromsasgris;

import android.view.View;

import com.evtenia.escapefromsasgris.enums.Action;

class ZoomExitClickListener implements View.OnClickListener {
	final ScenePopupManager owner;

	ZoomExitClickListener(ScenePopupManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Closes the zoom popup first; MENU_EXITZOOM is reported only when an action listener
		// exists.
		this.owner.hideZoomPopup();
		if(this.owner.actionListener != null) {
			this.owner.actionListener.onObjectVerb(null, Action.MENU_EXITZOOM);
		}
	}
}
