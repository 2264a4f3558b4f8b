/*
 * Three anchor positions, each named by vertical and horizontal placement.
 */
package com.evtenia.escapefromsasgris.enums;

public enum Anchor {
	BOTTOMCENTER,
	MIDDLECENTER,
	TOPLEFT;
}
