package com.evtenia.escapefromsasgris.enums;

// Status of an item combination.
public enum CombineResult {
	/**
	 * NONE is ordinal 0 and sits ahead of the real combination outcomes.
	 */
	NONE,
	INVALID,
	ALREADYSAME,
	ALREADYSIMILAR,
	PICKED;
}
