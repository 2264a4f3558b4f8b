/*
 * Door sprite whose shown frame follows open, frame 1 when open and frame 0 when closed; it also
 * sets a door sound and a 70 ms vibration.
 */
package com.evtenia.escapefromsasgris.sprite;

import android.graphics.Bitmap;

import com.evtenia.escapefromsasgris.R;

public class DoorSprite extends Sprite {

	public boolean open = false;

	public DoorSprite() {
		open = false;
		soundResId = R.raw.door1;
		vibrateMillis = 70;
	}

	@Override
	public Bitmap getCurrentFrame() {
		if (open) {
			frameIndex = 1;
		} else {
			frameIndex = 0;
		}
		return super.getCurrentFrame();
	}
	
	@Override
	public Bitmap getBitmap() {
		if (fixedBitmap != null) {
			return fixedBitmap;
		} else {
			return getCurrentFrame();
		}
	}

}
