package com.evtenia.escapefromsasgris;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class LayoutCenterRunnable implements Runnable {
	final ScenePopupManager owner;
	private final ImageView image;

	LayoutCenterRunnable(ScenePopupManager owner, ImageView image) {
		super();
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void run() {
		// Must run after layout, since measured sizes are zero before measuring; keyWidth holds the
		// width and keyHeight the height.
		this.owner.keyWidth = this.image.getMeasuredWidth();
		this.owner.keyHeight = this.image.getMeasuredHeight();
		// left margin that centers a row of eight images on the screen
		this.owner.keyRowLeft = (this.owner.host.getScreenWidth() - this.owner.keyWidth * 8) / 2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.image.getLayoutParams();
		// Example: screen 1080, image 120 gives (1080 - 960) / 2 = 60.
		params.setMargins(this.owner.keyRowLeft, 0, 0, 0);
		this.image.setLayoutParams(params);
	}
}
