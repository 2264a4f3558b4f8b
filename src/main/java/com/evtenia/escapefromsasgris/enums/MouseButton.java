/*
 * Mouse button identifiers: left, middle and right, plus NONE.
 */
package com.evtenia.escapefromsasgris.enums;

public enum MouseButton
{
	NONE,
	LEFT,
	MIDDLE,
	RIGHT;
}
