package com.evtenia.escapefromsasgris.c;

/**
 * NONE is ordinal 0 and stands for no button pressed.
 */
public enum MouseButton
{
	NONE,
	LEFT,
	MIDDLE,
	RIGHT;
}
