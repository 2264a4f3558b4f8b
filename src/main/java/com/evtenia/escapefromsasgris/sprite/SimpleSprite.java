package com.evtenia.escapefromsasgris.sprite;

public class SimpleSprite extends Sprite {
	
	public SimpleSprite() { 
		// Differs from Sprite only by using mode 1.
		mode = 1;
	}
	
}
