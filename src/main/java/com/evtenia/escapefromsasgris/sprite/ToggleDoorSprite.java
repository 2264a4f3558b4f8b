/*
 * Door variant that adds a wall side and a destination room number; its frame still follows open,
 * 1 when open and 0 when closed.
 */
package com.evtenia.escapefromsasgris.sprite;

import android.graphics.Bitmap;

import com.evtenia.escapefromsasgris.enums.MouseButton;

public class ToggleDoorSprite extends DoorSprite {

	public MouseButton wallSide = MouseButton.NONE;
	public int destinationRoom = 0;
	
	public ToggleDoorSprite() {
		open = false;
		destinationRoom = 0;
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

}
