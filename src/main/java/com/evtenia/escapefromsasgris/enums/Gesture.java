/*
 * Gesture kinds: taps, long press, up and down, with NONE.
 */
package com.evtenia.escapefromsasgris.enums;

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
