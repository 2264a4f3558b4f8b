package com.evtenia.escapefromsasgris;

import android.view.MotionEvent;
import android.view.View;

class SoundTouchListener implements View.OnTouchListener {
	final ScenePopupManager owner;
	private final int index;
	private final String key;
	private final String prefix;
	private final View view;

	SoundTouchListener(ScenePopupManager owner, int index, String key, String prefix, View view) {
		super();
		this.owner = owner;
		this.index = index;
		this.key = key;
		this.prefix = prefix;
		this.view = view;
	}

	@Override
	public boolean onTouch(View touched, MotionEvent event) {
		// key state: 0 released, 1 pressed and waiting to sound, 2 already sounded
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
			// ACTION_DOWN arms the key so this event sounds it.
			case MotionEvent.ACTION_DOWN: {
				this.owner.keyStates[this.index] = 1;
				break;
			}
			// UP and CANCEL release the key so the next press can sound again.
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_CANCEL: {
				this.owner.keyStates[this.index] = 0;
				break;
			}
			// On MOVE, a released key counts as pressed, while a key in state 2 stays silent.
			case MotionEvent.ACTION_MOVE: {
				if(this.owner.keyStates[this.index] == 0) {
					this.owner.keyStates[this.index] = 1;
				}

				break;
			}
		}

		// Sounds once per press, because state 2 blocks further moves until UP or CANCEL resets
		// it.
		if(this.owner.keyStates[this.index] == 1) {
			float y = event.getY();
			String note = this.owner.shiftNote(this.key, this.prefix, y);
			this.owner.pressKey(this.view, note, this.prefix);
			// The raw resource name is prefix plus note, lowercased; if no resource matches,
			// getIdentifier returns 0.
			int soundId = this.owner.context.getResources().getIdentifier(
					(this.prefix + note).toLowerCase(), "raw",
					this.owner.context.getPackageName());
			this.owner.soundPlayer.play(soundId, this.owner.settings.fxVolume / 100f);
			this.owner.keyStates[this.index] = 2;
		}

		// Always consumes the event so later MOVE and UP events keep arriving.
		return true;
	}
}
