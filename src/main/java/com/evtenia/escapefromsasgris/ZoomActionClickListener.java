/*
 * Click handler whose only effect is to ask the owner to hide its hotkeys.
 */
package com.evtenia.escapefromsasgris;

import android.view.View;

class ZoomActionClickListener implements View.OnClickListener {
	final ScenePopupManager owner;

	ZoomActionClickListener(ScenePopupManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.hideHotkeys();
	}
}
