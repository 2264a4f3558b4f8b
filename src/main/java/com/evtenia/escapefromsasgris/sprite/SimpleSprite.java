package com.evtenia.escapefromsasgris.sprite;

public class SimpleSprite extends Sprite {
	
	public SimpleSprite() { 
		// Differs from Sprite only by using zOrder 1.
		zOrder = 1;
	}
	
}
