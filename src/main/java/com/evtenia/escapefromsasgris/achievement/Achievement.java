/*
 * Achievement identifiers; AchievementPopup uses each constant's ordinal as the tracker index and
 * the drawable number, so their order must stay fixed.
 */
package com.evtenia.escapefromsasgris.achievement;

public enum Achievement {
	ACC_NONE,
	ACC_BURGLAR,
	ACC_MAID,
	ACC_OVERLOOK,
	ACC_WATCHINGME,
	ACC_ARTCRITIC,
	ACC_MUSICIAN,
	ACC_SHOOTER,
	ACC_DYNAMITER,
	ACC_LITTLECHEMIST,
	ACC_WANDERED,
	ACC_ARMSUP,
	ACC_LIBRARIAN,
	ACC_MULE,
	ACC_ARSONIST,
	ACC_UPANDDOWN,
	ACC_WATERLOO,
	ACC_LOST,
	ACC_UNEMPLOYED,
	ACC_PASSGO,
	ACC_REVELATION
	;
}
