/*
 * Action constants: interaction verbs, plus MENU_ entries for menu commands.
 */
package com.evtenia.escapefromsasgris.enums;

public enum Action {
	NONE,
	WALK,
	RUN,
	LOOK,
	EXAMINE,
	LOOKOREXAMINE,
	PICKUP,
	USE,
	MENU_RESUME,
	MENU_TROPHIES,
	MENU_SETTINGS,
	MENU_EXIT,
	MENU_EXITZOOM
	;
}
