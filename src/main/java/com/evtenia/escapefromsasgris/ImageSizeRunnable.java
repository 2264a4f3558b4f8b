package com.evtenia.escapefromsasgris;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class ImageSizeRunnable implements Runnable {
	final ScenePopupManager owner;
	private final ImageView image;
	private final int slot;

	ImageSizeRunnable(ScenePopupManager owner, ImageView image, int slot) {
		super();
		this.owner = owner;
		this.image = image;
		this.slot = slot;
	}

	@Override
	public void run() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.image.getLayoutParams();
		// Height is 0.66 of half the screen; for example, 1200 gives (int)(600 * 0.66) = 396.
		params.height = (int)(this.owner.host.getScreenHeight() / 2 * 0.66f);
		// Uses touchX and touchY set by LayoutCenterRunnable, so that must run first.
		params.setMargins(this.owner.touchX + this.owner.touchY * this.slot + (params.width + this.owner.touchY) / 2, 0, 0, 0);
		this.image.setLayoutParams(params);
	}
}
