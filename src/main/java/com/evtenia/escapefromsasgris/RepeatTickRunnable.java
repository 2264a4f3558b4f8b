/*
 * Tick that, while a zoom or comic start time is set, updates that popup and reposts the owner's
 * popupTickTask 100 ms later; zoom is checked first, and when both are zero nothing is reposted.
 */
package com.evtenia.escapefromsasgris;

import android.view.View;

class RepeatTickRunnable implements Runnable {
	final ScenePopupManager owner;
	private final View view;

	RepeatTickRunnable(ScenePopupManager owner, View view) {
		super();
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		if(this.owner.zoomStartTime != 0) {
			this.owner.resetZoomIfExpired(this.view);
			this.owner.handler.postDelayed(this.owner.popupTickTask, 100);
		}
		else if(this.owner.comicStartTime != 0) {
			this.owner.updateComicTimer(this.view);
			this.owner.handler.postDelayed(this.owner.popupTickTask, 100);
		}
	}
}
