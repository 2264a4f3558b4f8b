/*
 * Player-character sprite whose frame is chosen from movement and the current verb. While it has a
 * target it walks through a frame cycle; when standing it shows an idle pose, or a pickup/use pose
 * that depends on facing. It also holds the carried items and a set of indices that resetIndices
 * returns to -1.
 */
package com.evtenia.escapefromsasgris.sprite;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.evtenia.escapefromsasgris.enums.Action;
import com.evtenia.escapefromsasgris.enums.Anchor;

import java.util.ArrayList;
import java.util.List;

public class PersonSprite extends Sprite {
	
	private Action verb = Action.NONE;
	/**
	 * Facing code read by getCurrentFrame: 0 and 2 pick their own pose frames, and any other value
	 * picks the default one.
	 */
	private int facing = 1;
	public List items;
	
	public int lookIndex = -1;
	public int examineIndex = -1;
	public int pickupIndex = -1;
	public int useTargetIndex = -1;
	public int useIndex = -1;
	public int inventoryExamineIndex = -1;

	public PersonSprite() {
		name = "Person";
		zOrder = 6;
		speed = 6;
		defaultSpeed = speed;
		position = new PointF(20, 200);
		target = null;
		moving = true;
		anchorPoint = Anchor.BOTTOMCENTER;
		items = new ArrayList();
	}
	
	// frames 0-7 while walking, 8 idle, 9-11 for pickup/use by facing
	@Override
	public Bitmap getCurrentFrame() {
		if (target != null) {
			// Only indices above 7 are wrapped back to 0, which keeps advanceFrame's stepping
			// inside the walk cycle.
			if (frameIndex > 7) frameIndex = 0;
		} else {
			switch (verb) {
				case PICKUP :
				case USE :
					// For example, USE while facing 2 shows frame 10.
					switch (facing) {
					case 0 : 
						frameIndex = 11; break;
					case 2 : 
						frameIndex = 10; break;
					default : 
						frameIndex = 9; break;
					}
					break;
				default : frameIndex = 8;
					break;
			}
		}
		return super.getCurrentFrame();
	}
	
	public void setVerb(Action action) {
		if (verb != action) {
			verb = action;
		}
	}
	
	public void setFacing(int facing) {
		this.facing = facing;
	}
	
	public Action getVerb() {
	    return verb;
    }
	
	public void resetIndices() {
		lookIndex = -1;
		examineIndex = -1;
		pickupIndex = -1;
		useTargetIndex = -1;
		useIndex = -1;
		inventoryExamineIndex = -1;
	}
	
}
