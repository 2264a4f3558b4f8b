/*
 * Click handler that shows the owner's option menu, then advances the owner's queue to its next
 * queued entry.
 */
package com.evtenia.escapefromsasgris;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ScenePopupManager owner;

	CloseClickListener(ScenePopupManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.showOptionMenu();
		this.owner.showNextQueued();
	}
}
