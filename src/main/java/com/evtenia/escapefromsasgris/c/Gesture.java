package com.evtenia.escapefromsasgris.c;

/**
 * NONE is ordinal 0 and stands for no gesture detected.
 */
public enum Gesture
{
	NONE,
	SINGLETAP,
	DOUBLETAP,
	LONGPRESS,
	DOUBLETAPEVENT,
	UP,
	DOWN;
}
