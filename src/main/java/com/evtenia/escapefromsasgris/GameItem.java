/*
 * Plain data holder for an object's tap timing, gesture, slot values and touch sprite; the
 * constructor zeroes the three timers and marks both slot fields unset.
 */
package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.enums.Gesture;
import com.evtenia.escapefromsasgris.sprite.Sprite;

public class GameItem
{
	public  long idleTimerStart;
	public GameItem()
	{
		// -1 means no slot; ItemUseOrLookClickListener sets inventorySlot to the chosen slot.
		slot = -1;
		inventorySlot = -1;
		startedAt = 0;
		lastTapTime = 0;
		idleTimerStart = 0;
	}

	protected long startedAt;
	protected long lastTapTime;
	protected Gesture gesture;
	protected int inventorySlot;

	public int slot;
	public Sprite touchArea;
}
