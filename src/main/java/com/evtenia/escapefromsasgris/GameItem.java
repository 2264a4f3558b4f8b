package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.enums.Gesture;
import com.evtenia.escapefromsasgris.sprite.Sprite;

public class GameItem
{
	public  long timer;
	public GameItem()
	{
		// -1 means no slot; ItemUseOrLookClickListener sets previousSlot to the chosen slot.
		slot = -1;
		previousSlot = -1;
		startedAt = 0;
		endedAt = 0;
		timer = 0;
	}

	protected long startedAt;
	protected long endedAt;
	protected Gesture type;
	protected int previousSlot;

	public int slot;
	public Sprite data;
}
