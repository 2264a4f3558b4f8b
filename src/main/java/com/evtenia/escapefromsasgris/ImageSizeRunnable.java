/*
 * Runnable that sizes one key image and sets its left margin to keyRowLeft, plus keyIndex key
 * widths, plus half of (own width + keyWidth); e.g. 100 + 80 * 2 + (40 + 80) / 2 = 320.
 */
package com.evtenia.escapefromsasgris;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class ImageSizeRunnable implements Runnable {
	final ScenePopupManager owner;
	private final ImageView image;
	private final int keyIndex;

	ImageSizeRunnable(ScenePopupManager owner, ImageView image, int keyIndex) {
		super();
		this.owner = owner;
		this.image = image;
		this.keyIndex = keyIndex;
	}

	@Override
	public void run() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.image.getLayoutParams();
		// About a third of the screen height; e.g. 1080 gives (int)(540 * 0.66) = 356.
		params.height = (int)(this.owner.host.getScreenHeight() / 2 * 0.66f);
		// Uses keyRowLeft and keyWidth set by LayoutCenterRunnable, so that must run first.
		params.setMargins(this.owner.keyRowLeft + this.owner.keyWidth * this.keyIndex + (params.width + this.owner.keyWidth) / 2, 0, 0, 0);
		this.image.setLayoutParams(params);
	}
}
