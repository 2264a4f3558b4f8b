/*
 * Saves and restores game progress in SharedPreferences: the player's position, the inventory,
 * total play time, the current stage, and one 32-character state string per room. Each room is
 * stored under "CEFS" plus its stage id. Each position in the string holds one uppercase hex
 * digit. For doors, 1 means open. For items, 7 means it lies in the room, B (11) means it is
 * carried, and D (13) means it is taken out of the room. saveGame and the saveRules/updateRules
 * methods build these strings from the live sprite list. applyRules replays them on room entry by
 * opening doors, moving items between the room and the person, or inserting sprites. Every room
 * save also raises a shared completion value that never goes down.
 */
package com.evtenia.escapefromsasgris;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.Rect;

import com.evtenia.escapefromsasgris.settings.GameSettings;
import com.evtenia.escapefromsasgris.sprite.DoorSprite;
import com.evtenia.escapefromsasgris.sprite.PersonSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;
import com.evtenia.escapefromsasgris.sprite.ToggleDoorSprite;
import com.evtenia.libraries.achievements.AchievementTracker;
import com.evtenia.libraries.util.StringUtil;

import java.util.List;

/**
 * Works over the preferences of one GameSettings. Apart from room 10109, every room save starts
 * from the stored string, so digits written earlier survive a later full save. An example is a D
 * written by an updateRules call.
 */
public class SaveManager {

	/**
	 * Starting value for a room with no save. Its 32 characters match the length every applyRules
	 * method checks before reading.
	 */
	private static final String EMPTY_STATE = "00000000000000000000000000000000";

	/**
	 * Used to look up sprites by id and to create, pick up, prepare and remove items.
	 */
	private ItemFactory itemFactory;

	/**
	 * Holds settings.prefs, which every key in this class is read from and written to.
	 */
	private GameSettings settings;
	
	/**
	 * Used only when restoring rooms 10111, 10122 and 10128: the jar and key, a copied position,
	 * and typed text.
	 */
	private PuzzleHandler puzzleHandler;

	/**
	 * Returns the stage written by saveStage, or 0 when no 32-character record exists. Positions
	 * 11 to 16 hold the stage as six digits. For example, saveStage(10142) writes "010142" there,
	 * which toInt turns back into 10142.
	 */
	public int getStage() {
		String state = settings.prefs.getString("CEFS10100", "");
        if (state.length() != 32) {
            return 0;
        }

		String stage = state.substring(11, 17);

		return StringUtil.toInt(stage);
	}

	/**
	 * Keeps the three collaborators by reference. Nothing is read from preferences until a method
	 * is called.
	 */
	public SaveManager(ItemFactory itemFactory, GameSettings settings, PuzzleHandler puzzleHandler) {
		this.itemFactory = itemFactory;
		this.settings = settings;
		this.puzzleHandler = puzzleHandler;
	}

    public long elapsedTime() {
        // Until applyRules has run, roomEnteredTime is 0, so this returns the raw current time in
        // milliseconds.
        return (System.currentTimeMillis() - roomEnteredTime);
    }

    /**
     * Set at the start of applyRules. elapsedTime measures from it.
     */
    private long roomEnteredTime = 0L;

	/**
	 * Restores a room on entry in three steps. It stamps the entry time, adds the saved inventory
	 * to the person, then runs the room's applyRules method over parts. The inventory is loaded
	 * before the switch, so person.items already holds saved items when rooms 10126 and 10136
	 * remove from it. A stage id with no case, or a room with no save, changes nothing beyond the
	 * inventory.
	 */
	public void applyRules(int stageId, List<Sprite> parts, PersonSprite person) {
        roomEnteredTime = System.currentTimeMillis();
		loadInventory(person);

		switch (stageId){
			case 10107 :
				applyRules10107(parts, person);
				break;
			case 10109 :
				applyRules10109(parts, person);
				break;
			case 10111 :
				applyRules10111(parts, person);
				break;
			case 10112 :
				applyRules10112(parts, person);
				break;
			case 10113 :
				applyRules10113(parts, person);
				break;
			case 10114 :
				applyRules10114(parts, person);
				break;
			case 10116 :
				applyRules10116(parts, person);
				break;
			case 10117 :
				applyRules10117(parts, person);
				break;
			case 10118 :
				applyRules10118(parts, person);
				break;
			case 10120 :
				applyRules10120(parts, person);
				break;
			case 10122 :
				applyRules10122(parts, person);
				break;
			case 10123 :
				applyRules10123(parts, person);
				break;
			case 10124 :
				applyRules10124(parts, person);
				break;
			case 10126 :
				applyRules10126(parts, person);
				break;
			case 10128 :
				applyRules10128(parts, person);
				break;
			case 10130 :
				applyRules10130(parts, person);
				break;
			case 10132 :
				applyRules10132(parts, person);
				break;
			case 10134 :
				applyRules10134(parts, person);
				break;
			case 10136 :
				applyRules10136(parts, person);
				break;
			case 10138 :
				applyRules10138(parts, person);
				break;
			case 10140 :
				applyRules10140(parts, person);
				break;
			case 10142 :
				applyRules10142(parts, person);
				break;
		}
	}

	/**
	 * Copies the saved position and facing onto person and returns the saved scroll offset. If
	 * either stored coordinate is 0 or below, person is left untouched and 0 is returned. A
	 * missing save reads as 0, so this covers the no-save case too.
	 */
	public int loadPlayer(PersonSprite person) {
		float x = settings.prefs.getFloat("CEFSPlayerX", 0);
		float y = settings.prefs.getFloat("CEFSPlayerY", 0);
		boolean rtl = settings.prefs.getBoolean("CEFSPlayerRTL", false);
		int scrollOffset = settings.prefs.getInt("CEFSPlayerOX", 0);

		if (x <= 0 || y <= 0) {
			scrollOffset = 0;
		} else {
			person.position.x = x;
			person.position.y = y;
			person.facingLeft = rtl;
		}
		return scrollOffset;
	}
	
	/**
	 * Writes in a fixed order: player, inventory, total time, the room string, then the stage
	 * record. saveStage runs last, so getStage only points at a room whose string has already been
	 * committed. Each step commits on its own, so an interruption partway through leaves the
	 * earlier steps stored.
	 */
	public void saveGame(int stageId, List<Sprite> parts, PersonSprite person, int scrollOffset, AchievementTracker achievementTracker) {
        savePlayer(person, scrollOffset);
        saveInventory(person);
        saveTotalTime(achievementTracker);

		switch (stageId){
			case 10107 :
				saveRules10107(parts, person);
				break;
			case 10109 :
				saveRules10109(parts, person);
				break;
			case 10111 :
				saveRules10111(parts, person);
				break;
			case 10112 :
				saveRules10112(parts, person);
				break;
			case 10113 :
				saveRules10113(parts, person);
				break;
			case 10114 :
				saveRules10114(parts, person);
				break;
			case 10116 :
				saveRules10116(parts, person);
				break;
			case 10117 :
				saveRules10117(parts, person);
				break;
			case 10118 :
				saveRules10118(parts, person);
				break;
			case 10120 :
				saveRules10120(parts, person);
                break;
			case 10122 :
				saveRules10122(parts, person);
                break;
			case 10123 :
				saveRules10123(parts, person);
                break;
			case 10124 :
				saveRules10124(parts, person);
                break;
			case 10126 :
				saveRules10126(parts, person);
                break;
			case 10128 :
				saveRules10128(parts, person);
				break;
			case 10130 :
				saveRules10130(parts, person);
				break;
			case 10132 :
				saveRules10132(parts, person);
				break;
			case 10134 :
				saveRules10134(parts, person);
				break;
			case 10136 :
				saveRules10136(parts, person);
				break;
			case 10138 :
				saveRules10138(parts, person);
				break;
			case 10140 :
				saveRules10140(parts, person);
				break;
			case 10142 :
				saveRules10142(parts, person);
				break;
		}

		saveStage(stageId);
	}
	
	/**
	 * Counterpart of saveTotalTime. A missing value loads as 0.
	 */
	public void loadTotalTime(AchievementTracker achievementTracker) {
		achievementTracker.totalPlayTime = settings.prefs.getLong("statTotalTime", 0L);
	}

	/**
	 * Writes the stage, zero-padded and cut to its last six characters, at position 11 of a
	 * 32-character string from StringUtil.createString. For example, 10107 becomes "00000010107",
	 * whose last six characters are "010107". The whole record is replaced on every call.
	 */
	public void saveStage(int stage) {
		SharedPreferences.Editor editor = settings.prefs.edit();
		editor.putString("CEFS10100", StringUtil.replaceChar(StringUtil.createString(32), 11,
				StringUtil.lastChars("000000" + stage, 6)));
        editor.commit();
	}

	/**
	 * Unlike every other room, this starts from EMPTY_STATE rather than the stored string. Each
	 * save therefore rebuilds positions 18 and 26 (doors 118 and 126) and the two slot digits from
	 * the current sprites alone.
	 */
	private void saveRules10109(List<Sprite> parts, PersonSprite person) {
		ToggleDoorSprite doorLeft = (ToggleDoorSprite) itemFactory.findItemById(parts, 118);
		String state = maskChar(EMPTY_STATE, doorLeft.id - 100, doorLeft);

		ToggleDoorSprite doorRight = (ToggleDoorSprite) itemFactory.findItemById(parts, 126);
		state = maskChar(state, doorRight.id - 100, doorRight);

		String item115Slot = toHexString(0);
		String item113Slot = toHexString(0);

		// With door 126 open, both slots become 13. Otherwise resolveSlot uses the door as target,
		// so an item touching it counts as 11.
		if (doorRight.open) {
			item115Slot = toHexString(13);
			item113Slot = toHexString(13);
		} else {
			item115Slot = resolveSlot(parts, person, 115, doorRight);
			item113Slot = resolveSlot(parts, person, 113, doorRight);
		}

		// Item 115's slot goes to position 15 and item 113's slot to position 13. applyRules10109
		// reads these back as action digits for sprites 116 and 112.
		state = StringUtil.replaceChar(state, 15, item115Slot);
		state = StringUtil.replaceChar(state, 13, item113Slot);

		savePref("CEFS10109", state, 3);
	}

	private void saveRules10111(List<Sprite> parts, PersonSprite person) {
		updateRules10111(parts, person, 0);
	}

	public void saveRules10116(List<Sprite> parts, PersonSprite person) {
		updateRules10116(parts, person, 0);
	}

	/**
	 * Called with one item id to record that the item has left the room for good, or with 0 for a
	 * full save. Both paths start from the stored string, so a D written earlier is still there
	 * when the full save checks positions 20 and 30.
	 */
	public void updateRules10116(List<Sprite> parts, PersonSprite person, int itemId) {
		String state = settings.prefs.getString("CEFS10116", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		String slotDigit = "";

		// A non-zero itemId marks that item's slot as 13 and writes nothing else. 0, which the
		// saveRules methods pass, does a full save.
		switch (itemId){
			case 820 :
				state = StringUtil.replaceChar(state, 20, toHexString(13));
				break;
			case 830 :
				state = StringUtil.replaceChar(state, 30, toHexString(13));
				break;
			case 802 :
				// Door 802 is recorded as open without being looked up: a new DoorSprite with open
				// set makes maskChar write 1 at position 2.
				DoorSprite tempDoor = new DoorSprite();
				tempDoor.open = true;
				state = maskChar(state, 2, tempDoor);
				break;
			default :
				// Door positions are the id minus 800: 801→1, 831→31, 802→2, 814→14 and 819→19.
				// Each result is dereferenced directly, so all five doors must be in parts.
				DoorSprite index1 = (DoorSprite) itemFactory.findItemById(parts, 801);
				state = maskChar(state, index1.id - 800, index1);

				DoorSprite index31 = (DoorSprite) itemFactory.findItemById(parts, 831);
				state = maskChar(state, index31.id - 800, index31);

				DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 802);
				state = maskChar(state, index2.id - 800, index2);

				DoorSprite index14 = (DoorSprite) itemFactory.findItemById(parts, 814);
				state = maskChar(state, index14.id - 800, index14);

				DoorSprite index19 = (DoorSprite) itemFactory.findItemById(parts, 819);
				state = maskChar(state, index19.id - 800, index19);

				// A D already stored at position 30 is kept. Otherwise item 830's slot is
				// recomputed as B if carried, 7 if in the room, or 0. Position 20, for item 820,
				// follows the same rule.
				slotDigit = state.substring(30, 31);
				if (!slotDigit.equals(toHexString(13))) {
                    slotDigit = resolveSlot(parts, person, 830, null);
                }
				state = StringUtil.replaceChar(state, 30, slotDigit);

				slotDigit = state.substring(20, 21);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 820, null);
				}
				state = StringUtil.replaceChar(state, 20, slotDigit);
				
				break;
		}

		savePref("CEFS10116", state, 21);
	}

	/**
	 * Replays the string only when it is exactly 32 characters. The loop runs from the end of
	 * parts, so inserting at i + 1 or removing the sprite at i never shifts an index still to be
	 * visited. Every applyRules method below walks parts the same way.
	 */
	private void applyRules10116(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10116", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 801 :
				case 802 :
				case 831 :
					applyFlag(state, sprite.id - 800, sprite); 
					break;
				case 814 :
					applyFlag(state, sprite.id - 800, sprite); 
					break;
				case 819 :
					applyFlag(state, sprite.id - 800, sprite); 
					// Door 819's open flag is at position 19. The digit at 20, which is item 820's
					// slot, drives the attachment action on this same sprite.
					applyCharAction(state, 20, parts, person, i, sprite); 
					break;
				case 830 :
					// Position 30 decides item 830: 7 re-inserts it after index i, B moves it to
					// the person, D removes it, and 0 leaves it as built.
					applyCharItem(state, sprite.id - 800, parts, person, i, sprite); 
					break;
			}
		}
	}

	/**
	 * Doors 506 and 502 go to positions 6 and 2. maskChar only ever writes 1, so a door once saved
	 * open stays recorded open in later saves, even if the sprite is closed.
	 */
	public void saveRules10113(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10113", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite crDoor = (DoorSprite) itemFactory.findItemById(parts, 506);
		state = maskChar(state, crDoor.id - 500, crDoor);

		crDoor = (DoorSprite) itemFactory.findItemById(parts, 502);
		state = maskChar(state, crDoor.id - 500, crDoor);

		savePref("CEFS10113", state, 15);
	}

	/**
	 * Opens 502 and 506 when positions 2 and 6 hold 1. Any other digit leaves the sprite as built.
	 */
	private void applyRules10113(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10113", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 502 :
				case 506 :
					applyFlag(state, sprite.id - 500, sprite); 
					break;
			}
		}
	}

	/**
	 * Seven doors are stored at their id minus 900: positions 1, 3 and 14 to 18. Item 919's slot
	 * goes to position 19, keeping a stored D and otherwise recomputed.
	 */
	public void saveRules10117(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10117", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index1 = (DoorSprite) itemFactory.findItemById(parts, 901);
		state = maskChar(state, index1.id - 900, index1);

		DoorSprite index3 = (DoorSprite) itemFactory.findItemById(parts, 903);
		state = maskChar(state, index3.id - 900, index3);

		DoorSprite index14 = (DoorSprite) itemFactory.findItemById(parts, 914);
		state = maskChar(state, index14.id - 900, index14);

		DoorSprite index15 = (DoorSprite) itemFactory.findItemById(parts, 915);
		state = maskChar(state, index15.id - 900, index15);

		DoorSprite index16 = (DoorSprite) itemFactory.findItemById(parts, 916);
		state = maskChar(state, index16.id - 900, index16);

		DoorSprite index17 = (DoorSprite) itemFactory.findItemById(parts, 917);
		state = maskChar(state, index17.id - 900, index17);

		DoorSprite index18 = (DoorSprite) itemFactory.findItemById(parts, 918);
		state = maskChar(state, index18.id - 900, index18);
		
		String slotDigit = state.substring(19, 20);
		if (!slotDigit.equals(toHexString(13))) {
			slotDigit = resolveSlot(parts, person, 919, null);
		}
		state = StringUtil.replaceChar(state, 19, slotDigit);

		savePref("CEFS10117", state, 24);
	}

	private void applyRules10117(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10117", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 901 :
				case 903 :
				case 914 :
				case 915 :
				case 916 :
				case 917 :
					applyFlag(state, sprite.id - 900, sprite); 
					break;
				case 918 :
					applyFlag(state, sprite.id - 900, sprite); 
					if (((DoorSprite) sprite).open) {
                        // After door 918 is restored open, itemFactory.updateDoorFlags runs over
                        // parts. A closed 918 skips it.
                        itemFactory.updateDoorFlags(parts);
                    }
					break;
				case 919 :
					applyCharItem(state, sprite.id - 900, parts, person, i, sprite); 
					break;
			}
		}
	}

	/**
	 * Doors 1001 and 1002 go to positions 1 and 2. No item slots are kept for this room.
	 */
	public void saveRules10118(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10118", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index0 = (DoorSprite) itemFactory.findItemById(parts, 1001);
		state = maskChar(state, index0.id - 1000, index0);

		DoorSprite index1 = (DoorSprite) itemFactory.findItemById(parts, 1002);
		state = maskChar(state, index1.id - 1000, index1);

		savePref("CEFS10118", state, 27);
	}

	private void applyRules10118(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10118", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 1001 :
				case 1002 :
					applyFlag(state, sprite.id - 1000, sprite); 
					break;
			}
		}
	}

	private void saveRules10114(List<Sprite> parts, PersonSprite person) {
		updateRules10114(parts, person, 0);
	}

	/**
	 * Item id 607 marks slot 7 as D. Any other id saves door 602 at position 2 and item 607's slot
	 * at position 7. applyRules10122 also reads this position 7 when restoring room 10122.
	 */
	public void updateRules10114(List<Sprite> parts, PersonSprite person, int itemId) {
		String state = settings.prefs.getString("CEFS10114", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		String slotDigit = "";

		switch (itemId){
			case 607 :
				state = StringUtil.replaceChar(state, 7, toHexString(13));
				break;
			default :
				DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 602);
				state = maskChar(state, index2.id - 600, index2);

				slotDigit = state.substring(7, 8);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 607, null);
				}
				state = StringUtil.replaceChar(state, 7, slotDigit);
				
				break;
		}

		savePref("CEFS10114", state, 18);
	}

	private void applyRules10114(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10114", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 602 :
					applyFlag(state, sprite.id - 600, sprite); 
					boolean doorOpen = ((DoorSprite) sprite).open;

					Sprite key = itemFactory.findItemById(parts, 610);
					// The key is set both ways: clickable when door 602 is restored open,
					// unclickable when it is not. Sprite 610 must be in parts.
					key.clickable = doorOpen;

					break;
				case 607 :
					applyCharItem(state, sprite.id - 600, parts, person, i, sprite); 
					break;
			}
		}
	}

	public void saveRules10120(List<Sprite> parts, PersonSprite person) {
		updateRules10120(parts, person, 0);
	}

	/**
	 * This room's ids are offset by 1306, so 1308 reads position 2 and 1312 reads position 6,
	 * matching saveRules10123.
	 */
	private void applyRules10123(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10123", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 1308 :
				case 1312 :
					applyFlag(state, sprite.id - 1306, sprite); 
					break;
			}
		}
	}

	public void saveRules10123(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10123", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index12 = (DoorSprite) itemFactory.findItemById(parts, 1312);
		state = maskChar(state, index12.id - 1306, index12);

		DoorSprite index8 = (DoorSprite) itemFactory.findItemById(parts, 1308);
		state = maskChar(state, index8.id - 1306, index8);

		savePref("CEFS10123", state, 36);
	}

	/**
	 * Doors 1401 to 1407 read positions 1 to 7. Both case groups do the same thing.
	 */
	private void applyRules10124(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10124", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 1401 :
				case 1402 :
					applyFlag(state, sprite.id - 1400, sprite); 
					break;
				case 1403 :
				case 1404 :
				case 1405 :
				case 1406 :
				case 1407 :
					applyFlag(state, sprite.id - 1400, sprite); 
					break;
			}
		}
	}

	/**
	 * Seven doors, each stored at its id minus 1400, so 1401 to 1407 fill positions 1 to 7.
	 */
	public void saveRules10124(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10124", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index1 = (DoorSprite) itemFactory.findItemById(parts, 1401);
		state = maskChar(state, index1.id - 1400, index1);

		DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 1402);
		state = maskChar(state, index2.id - 1400, index2);

		DoorSprite index3 = (DoorSprite) itemFactory.findItemById(parts, 1403);
		state = maskChar(state, index3.id - 1400, index3);

		DoorSprite index4 = (DoorSprite) itemFactory.findItemById(parts, 1404);
		state = maskChar(state, index4.id - 1400, index4);

		DoorSprite index5 = (DoorSprite) itemFactory.findItemById(parts, 1405);
		state = maskChar(state, index5.id - 1400, index5);

		DoorSprite index6 = (DoorSprite) itemFactory.findItemById(parts, 1406);
		state = maskChar(state, index6.id - 1400, index6);

		DoorSprite index7 = (DoorSprite) itemFactory.findItemById(parts, 1407);
		state = maskChar(state, index7.id - 1400, index7);

		savePref("CEFS10124", state, 39);
	}

	/**
	 * Doors 1701 and 1702 go to positions 1 and 2. Item 1703's slot at position 3 is recomputed on
	 * every save without first checking for a stored D, so only 0, 7 or B is written there.
	 */
	public void saveRules10130(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10130", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index1 = (DoorSprite) itemFactory.findItemById(parts, 1701);
		state = maskChar(state, index1.id - 1700, index1);

		DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 1702);
		state = maskChar(state, index2.id - 1700, index2);

		state = StringUtil.replaceChar(state, 3, resolveSlot(parts, person, 1703, null));

		savePref("CEFS10130", state, 48);
	}

	private void applyRules10130(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10130", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 1701 :
					applyFlag(state, sprite.id - 1700, sprite); 
					break;
				case 1702 :
					applyFlag(state, sprite.id - 1700, sprite); 
					break;
				case 1703 :
					applyCharItem(state, sprite.id - 1700, parts, person, i, sprite); 
					break;
			}
		}
	}

	/**
	 * Position 2 holds door 1502 and position 3 holds item 1503's slot.
	 */
	private void applyRules10126(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10126", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 1501 :
					applyFlag(state, sprite.id - 1500, sprite); 
					break;

				case 1502 :
					applyFlag(state, sprite.id - 1500, sprite); 

					// An open door 1502 removes item 1503 from parts and from person.items,
					// undoing any copy that loadInventory added.
					if (((DoorSprite) sprite).open) {
                        itemFactory.removeItemById(parts, 1503);
                        itemFactory.removeItemById(person.items, 1503);
                    }

					break;
				case 1503 :
					applyCharItem(state, sprite.id - 1500, parts, person, i, sprite); 
					break;
			}
		}
	}

	/**
	 * Item 1503's slot at position 3 is D whenever door 1502 is open, and comes from resolveSlot
	 * otherwise.
	 */
	private void saveRules10126(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10126", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 1502);
		state = maskChar(state, index2.id - 1500, index2);

		String slotDigit;

		if (index2.open) {
			slotDigit = toHexString(13);
		} else {
			slotDigit = resolveSlot(parts, person, 1503, null);
		}
		state = StringUtil.replaceChar(state, 3, slotDigit);
		
		savePref("CEFS10126", state, 42);
	}

	/**
	 * Doors 1601, 1631 and 1602 go to positions 1, 31 and 2. Position 30 holds sprite 1630's
	 * scaleX as a digit, not an open flag.
	 */
	public void saveRules10128(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10128", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index1 = (DoorSprite) itemFactory.findItemById(parts, 1601);
		state = maskChar(state, index1.id - 1600, index1);

		DoorSprite index31 = (DoorSprite) itemFactory.findItemById(parts, 1631);
		state = maskChar(state, index31.id - 1600, index31);

		DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 1602);
		state = maskChar(state, index2.id - 1600, index2);

		Sprite index30 = itemFactory.findItemById(parts, 1630);
		state = maskCharFromValue(state, index30.id - 1600, index30);

		savePref("CEFS10128", state, 45);
	}

	private void applyRules10128(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10128", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 1601 :
				case 1602 :
				case 1631 :
					applyFlag(state, sprite.id - 1600, sprite); 
					break;

				case 1630 :
					// Sprite 1630 takes its scaleX and frame from position 30 before the puzzle
					// restores its typed text. If getClackState returns 1 afterwards, an 'H' is
					// typed into parts.
					applyCharValue(state, sprite.id - 1600, sprite);
					puzzleHandler.restoreTypedText(sprite);
					if (puzzleHandler.getClackState() == 1) {
						puzzleHandler.typeLetter(parts, 'H');
					}
					break;
			}
		}
	}

	/**
	 * Doors 1801 and 1802 go to positions 1 and 2.
	 */
	public void saveRules10132(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10132", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index1 = (DoorSprite) itemFactory.findItemById(parts, 1801);
		state = maskChar(state, index1.id - 1800, index1);

		DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 1802);
		state = maskChar(state, index2.id - 1800, index2);

		savePref("CEFS10132", state, 51);
	}

	private void applyRules10132(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10132", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 1801 :
				case 1802 :
					applyFlag(state, sprite.id - 1800, sprite); 
					break;
			}
		}
	}

	/**
	 * This room is offset by 1901, so doors 1902 and 1903 go to positions 1 and 2.
	 */
	public void saveRules10134(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10134", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 1902);
		state = maskChar(state, index2.id - 1901, index2);

		DoorSprite index3 = (DoorSprite) itemFactory.findItemById(parts, 1903);
		state = maskChar(state, index3.id - 1901, index3);

		savePref("CEFS10134", state, 54);
	}

	private void applyRules10134(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10134", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 1902 :
				case 1903 :
					applyFlag(state, sprite.id - 1901, sprite); 
					break;
			}
		}
	}

	/**
	 * This room is offset by 2001: doors 2002 and 2003 go to positions 1 and 2, and item 2018's
	 * slot goes to 17. That slot is D whenever 2003 is open.
	 */
	public void saveRules10136(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10136", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 2002);
		state = maskChar(state, index2.id - 2001, index2);

		DoorSprite index3 = (DoorSprite) itemFactory.findItemById(parts, 2003);
		state = maskChar(state, index3.id - 2001, index3);

		String slotDigit;

		if (index3.open) {
			slotDigit = toHexString(13);
		} else {
			slotDigit = resolveSlot(parts, person, 2018, null);
		}
		state = StringUtil.replaceChar(state, 17, slotDigit);

		savePref("CEFS10136", state, 57);
	}

	private void applyRules10136(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10136", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 2002 :
					applyFlag(state, sprite.id - 2001, sprite); 
					break;

				case 2003 :
					applyFlag(state, sprite.id - 2001, sprite); 

					// With door 2003 open, sprites 2016 and 2017 are removed from parts and item
					// 2018 from person.items.
					if (((DoorSprite) sprite).open) {
						itemFactory.removeItemById(parts, 2017);
						itemFactory.removeItemById(parts, 2016);
						itemFactory.removeItemById(person.items, 2018);
					}
					break;

				case 2018 :
					applyCharItem(state, sprite.id - 2001, parts, person, i, sprite); 
					break;
			}
		}
	}

	private void saveRules10138(List<Sprite> parts, PersonSprite person) {
		updateRules10138(parts, person, 0);
	}

	/**
	 * Item id 2115 or 2116 marks slot 14 or 15 as D. A full save writes doors 2102 and 2103 at
	 * positions 1 and 2, and door 2107 at position 6 through overlayChar (8 if open, 7 if closed,
	 * skipped if 2107 is absent). It then writes the slots of 2115 and 2116, keeping any stored D.
	 */
	public void updateRules10138(List<Sprite> parts, PersonSprite person, int itemId) {
		String state = settings.prefs.getString("CEFS10138", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		String slotDigit = "";

		switch (itemId){
			case 2115 :
				state = StringUtil.replaceChar(state, 14, toHexString(13));
				break;
			case 2116 :
				state = StringUtil.replaceChar(state, 15, toHexString(13));
				break;
			default :
				DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 2102);
				state = maskChar(state, index2.id - 2101, index2);

				DoorSprite index3 = (DoorSprite) itemFactory.findItemById(parts, 2103);
				state = maskChar(state, index3.id - 2101, index3);

				DoorSprite index7 = (DoorSprite) itemFactory.findItemById(parts, 2107);
				if (index7 != null) {
					state = overlayChar(state, index7.id - 2101, index7);
				}

				slotDigit = state.substring(14, 15);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 2115, null);
				}
				state = StringUtil.replaceChar(state, 14, slotDigit);

				slotDigit = state.substring(15, 16);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 2116, null);
				}
				state = StringUtil.replaceChar(state, 15, slotDigit);

				break;
		}

		savePref("CEFS10138", state, 60);
	}

	private void applyRules10138(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10138", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 2102 :
					applyFlag(state, sprite.id - 2101, sprite); 
					break;

				case 2103 :
					applyFlag(state, sprite.id - 2101, sprite); 

					if (((DoorSprite) sprite).open) {
						// A restored-open door 2103 also opens 2107, selects it and clears its
						// previousSprite. Sprite 2107 must be in parts.
						DoorSprite index7 = (DoorSprite) itemFactory.findItemById(parts, 2107);
						index7.open = true;
						index7.selected = true;
						index7.previousSprite = null;
					}
					break;

				case 2115 :
					applyCharItem(state, sprite.id - 2101, parts, person, i, sprite); 
					break;

				case 2116 :
					applyCharItem(state, sprite.id - 2101, parts, person, i, sprite); 
					break;
			}
		}
	}

	/**
	 * Doors 2202 and 2203 go to positions 1 and 2. Item 2218's slot at position 17 keeps a stored
	 * D. The cannon's slot at 14 and the count handed to saveEneCount are worked out below.
	 */
	public void saveRules10140(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10140", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 2202);
		state = maskChar(state,  index2.id - 2201,  index2);

		DoorSprite index3 = (DoorSprite) itemFactory.findItemById(parts, 2203);
		state = maskChar(state,  index3.id - 2201,  index3);

		String slotDigit = state.substring(17, 18);
		if (!slotDigit.equals(toHexString(13))) {
			slotDigit = resolveSlot(parts, person, 2218, null);
		}
		state = StringUtil.replaceChar(state, 17, slotDigit);

		Sprite cannon = itemFactory.findItemById(parts, 2215);
		slotDigit = toHexString(0);
		int eneCount;

		// A missing cannon gives D and count 4. Otherwise resolveSlot gives the digit and the
		// truncated scaleX gives the count. For example, a cannon with scaleX 2.0 saves count 2,
		// which saveEneCount ignores if 4 is already stored.
		if (cannon == null) {
			slotDigit = toHexString(13);
			eneCount = 4;
		} else {
			slotDigit = resolveSlot(parts, person, 2215, null);
			eneCount = (int) cannon.scaleX;
		}

		state = StringUtil.replaceChar(state, 14, slotDigit);

		savePref("CEFS10140", state, 63);
		saveEneCount(eneCount);
	}
	
	/**
	 * Highest count saved so far, or 0 if none. applyRules10107 and applyRules10142 branch on it.
	 */
	private int getEneCount(){
		return settings.prefs.getInt("prefEneCanu", 0);
	}
	
	/**
	 * Keeps the maximum: a lower or equal count writes nothing. With 4 stored, count 2 leaves 4
	 * and count 6 stores 6.
	 */
	private void saveEneCount(int count){
		if(count > this.getEneCount()){
			SharedPreferences.Editor editor = settings.prefs.edit();
			editor.putInt("prefEneCanu", count);
			editor.commit();			
		}
	}
	
	private void applyRules10140(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10140", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 2202 :
					applyFlag(state, sprite.id - 2201, sprite); 
					break;

				case 2203 :
					applyFlag(state, sprite.id - 2201, sprite); 

					Sprite cannon = itemFactory.findItemById(parts, 2215);
					if (cannon != null) {
						// Door 2203 decides how sprite 2215 is set up. Open gives scaleX 2 and
						// passes it to itemFactory.prepareItem; closed gives loadLevel 3. The null
						// check covers 2215 having already been removed earlier in the loop.
						if (((DoorSprite) sprite).open) {
							cannon.scaleX = 2;
							itemFactory.prepareItem(cannon);
						} else {
							cannon.loadLevel = 3;
						}
					}

					break;

				case 2215 :
					// loadLevel 1 is set before the slot is applied, so it holds whenever the
					// cannon stays in the room.
					sprite.loadLevel = 1;
					applyCharItem(state, sprite.id - 2201, parts, person, i, sprite); 

					// If restoring the slot took 2215 out of parts, door 2206 is opened and 2207
					// is marked expired.
					if (itemFactory.findItemById(parts, 2215) == null) {
						DoorSprite armour = (DoorSprite) itemFactory.findItemById(parts, 2206);
						armour.open = true;

						Sprite gauntlet = itemFactory.findItemById(parts, 2207);
						gauntlet.expired = true;
					}
					break;

				case 2218 :
					applyCharItem(state, sprite.id - 2201, parts, person, i, sprite); 
					break;
			}
		}
	}

	/**
	 * Doors 2302 to 2305 read positions 1 to 4, offset by 2301. Unlike other rooms, a missing save
	 * still runs the loop over EMPTY_STATE, so no door opens.
	 */
	private void applyRules10142(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10142", "");
		if (state.length() != 32) {
            state = EMPTY_STATE; // the first visit, unsaved yet, still places the enemy cannon below
        }

		int eneCount = getEneCount();

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 2302 :
				case 2305 :
					applyFlag(state, sprite.id - 2301, sprite); 
					break;

				case 2303 :
					applyFlag(state, sprite.id - 2301, sprite); 
					break;

				case 2304 :
					applyFlag(state, sprite.id - 2301, sprite); 
					break;
			}
		}

		// A count below 4 is raised to 4, and only 4 or 5 adds enemy 2306. A stored 0 becomes 4
		// and the enemy is added. A stored 6, which saveRules10142 writes once 2306 is gone, adds
		// none. The saved slot digit at 5 is not consulted here.
		if (eneCount < 4) {
			eneCount = 4;
		}
		if (eneCount != 4 && eneCount != 5) {
			return;
		}

		// The enemy is placed at 60% of the screen width and at a height of 262 scaled by
		// itemFactory.getLayoutScaleY(). It is passed to itemFactory.prepareItem before being
		// appended to parts.
		Sprite enemy = itemFactory.createCannon(new PointF(itemFactory.getScreenWidth() * 0.6F, 262.0F * itemFactory.getLayoutScaleY()), 2306);
		itemFactory.prepareItem(enemy);
		// scaleX is set after prepareItem. saveRules10142 later saves it back, truncated, as the
		// count.
		enemy.scaleX = 4.0F;
		parts.add(enemy);
	}

	/**
	 * Doors 2302, 2304, 2305 and 2303 go to positions 1, 3, 4 and 2. Door 2304's open state also
	 * picks the completion value: 100 if open, 66 if closed. Slot 5 is D with count 6 when enemy
	 * 2306 is gone; otherwise it comes from resolveSlot, with the enemy's truncated scaleX as the
	 * count.
	 */
	public void saveRules10142(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10142", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 2302);
		state = maskChar(state, index2.id - 2301, index2);

		DoorSprite index4 = (DoorSprite) itemFactory.findItemById(parts, 2304);
		int completed = index4.open ? 1 : 0;
		state = maskChar(state, index4.id - 2301, index4);

		DoorSprite index5 = (DoorSprite) itemFactory.findItemById(parts, 2305);
		state = maskChar(state, index5.id - 2301, index5);

		DoorSprite index3 = (DoorSprite) itemFactory.findItemById(parts, 2303);
		state = maskChar(state, index3.id - 2301, index3);

		Sprite enemy = itemFactory.findItemById(parts, 2306);
		String slot = toHexString(0);
		int eneCount;

		if (enemy == null) {
			slot = toHexString(13);
			eneCount = 6;
		} else {
			slot = resolveSlot(parts, person, 2306, null);
			eneCount = (int) enemy.scaleX;
		}

		state = StringUtil.replaceChar(state, 5, slot);

		if (completed == 0) {
			savePref("CEFS10142", state, 66);
		} else {
			savePref("CEFS10142", state, 100);
		}
		saveEneCount(eneCount);
	}

	/**
	 * Item id 211, 214 or 217 marks that slot as D. A full save writes doors 209, 210, 202 and 203
	 * at their id minus 200, and door 213 at 13 through overlayChar when present. It then writes
	 * the slots of 211, 214, 217 and 218 at 11, 14, 17 and 18, each keeping a stored D.
	 */
	public void updateRules10111(List<Sprite> parts, PersonSprite person, int itemId) {
		String state = settings.prefs.getString("CEFS10111", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		String slotDigit = "";

		switch (itemId){
			case 211 :
				state = StringUtil.replaceChar( state, 11, toHexString(13) );
				break;
			case 214 :
				state = StringUtil.replaceChar( state, 14, toHexString(13) );
				break;
			case 217 :
				state = StringUtil.replaceChar( state, 17, toHexString(13) );
				break;
			default :
				DoorSprite index9 = (DoorSprite) itemFactory.findItemById(parts, 209);
				state = maskChar(state,  index9.id - 200,  index9);

				DoorSprite index10 = (DoorSprite) itemFactory.findItemById(parts, 210);
				state = maskChar(state,  index10.id - 200,  index10);

				DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 202);
				state = maskChar(state,  index2.id - 200,  index2);

				DoorSprite index3 = (DoorSprite) itemFactory.findItemById(parts, 203);
				state = maskChar(state,  index3.id - 200,  index3);

				DoorSprite index13 = (DoorSprite) itemFactory.findItemById(parts, 213);
				if (index13 != null) {
					state = overlayChar(state, index13.id - 200, index13);
				}

				slotDigit = state.substring(11, 12);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 211, null);
				}
				state = StringUtil.replaceChar( state, 11, slotDigit);

				slotDigit = state.substring(14, 15);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 214, null);
				}
				state = StringUtil.replaceChar( state, 14, slotDigit);

				slotDigit = state.substring(17, 18);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 217, null);
				}
				state = StringUtil.replaceChar( state, 17, slotDigit);
        
				slotDigit = state.substring(18, 19);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 218, null);
				}
        
				state = StringUtil.replaceChar( state, 18, slotDigit);
				
				break;
		}

		savePref("CEFS10111", state, 9);
	}

	private void applyRules10111(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10111", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 202 :
				case 203 :
					applyFlag(state, sprite.id - 200, sprite); 
					break;

				case 209 :
					applyFlag(state, sprite.id - 200, sprite); 
					// Position 11 is both item 211's slot and the action digit for door 209's
					// attachment.
					applyCharAction(state, 11, parts, person, i, sprite); 
					break;

				case 210 :
					applyFlag(state, sprite.id - 200, sprite); 

					DoorSprite cupboardDoor = (DoorSprite) sprite;

					// The jar and key are only created when door 210 is restored open. With 210
					// closed, neither is added.
					if (cupboardDoor.open) {
						puzzleHandler.dropJar(parts, i, cupboardDoor);

						// Relies on dropJar having put a sprite at i + 1, which is read back
						// straight away. The same applies to addKey before the key.
						Sprite jar = parts.get(i + 1);
						applyCharSkip(state, jar.id - 200, parts, person, i, jar); 

						if (((DoorSprite) jar).open) {
                            puzzleHandler.addKey(parts, i, jar);

                            Sprite key = parts.get(i + 1);
                            applyCharItem(state, key.id - 200, parts, person, i, key);
                        }
					}

					break;

				case 217 :
					applyCharItem(state, sprite.id - 200, parts, person, i, sprite); 

					// If slot 17 took 217 out of parts (B or D), chair 205 moves left by half its
					// width and is selected. Sprite 205 must be in parts.
					if (itemFactory.findItemById(parts, sprite.id) == null) {
						Sprite chair = itemFactory.findItemById(parts, 205);
						chair.position.x -= chair.width / 2;
						chair.selected = true;
					}
					break;

				case 218 :
					applyCharItem(state, sprite.id - 200, parts, person, i, sprite); 
					break;
			}
		}
	}

	/**
	 * Item id 405 marks slot 5 as D. Otherwise doors 401 to 403 go to positions 1 to 3, and item
	 * 405's slot to 5, keeping a stored D.
	 */
	public void updateRules10112(List<Sprite> parts, PersonSprite person, int itemId) {
		String state = settings.prefs.getString("CEFS10112", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		String slotDigit = "";

		switch (itemId){

			case 405 :
				state = StringUtil.replaceChar(state, 5, toHexString(13));
				break;
			default :
				DoorSprite index1 = (DoorSprite) itemFactory.findItemById(parts, 401);
				state = maskChar(state,  index1.id - 400,  index1);

				DoorSprite index2 = (DoorSprite) itemFactory.findItemById(parts, 402);
				state = maskChar(state,  index2.id - 400,  index2);

				DoorSprite index3 = (DoorSprite) itemFactory.findItemById(parts, 403);
				state = maskChar(state,  index3.id - 400,  index3);

				slotDigit = state.substring(5, 6);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 405, null);
				}
				state = StringUtil.replaceChar( state, 5, slotDigit);
				
				break;
		}

		savePref("CEFS10112", state, 12);
	}
	

	private void applyRules10112(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10112", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 401 :
				case 402 :
				case 403 :
					applyFlag(state, sprite.id - 400, sprite); 
					break;

				case 405 :
					applyCharItem(state, sprite.id - 400, parts, person, i, sprite); 
					break;
			}
		}
	}

    private void saveRules10112(List<Sprite> parts, PersonSprite person) {
        updateRules10112(parts, person, 0);
    }
	
	// Applies the saved slot of an item that belongs to an earlier room.
	private int checkSlotItem(List<Sprite> parts, PersonSprite person, int partIndex, Sprite slotItem) {
        // Returns 0 and does nothing when the item is null, has no home room listed, or its home
        // room has no 32-character save.
        if (slotItem == null) {
            return 0;
        }

		int homeRoom;
		int homeBase;
		switch (slotItem.id) {
		case 217:
			homeRoom = 10111;
			homeBase = 200;
			break;

		case 405:
			homeRoom = 10112;
			homeBase = 400;
			break;
				
		case 830:
            homeRoom = 10116;
            homeBase = 800;
            break;
		default:
			return 0;
		}

		// For example, item 830 reads key CEFS10116 at position 30, the same digit
		// updateRules10116 writes. Item 217 reads CEFS10111 at 17, and 405 reads CEFS10112 at 5.
		String homeState = settings.prefs.getString("CEFS" + homeRoom, "");
        if (homeState.length() != 32) {
            return 0;
        }
		return applyCharItem(homeState, slotItem.id - homeBase, parts,
				person, partIndex, slotItem);
	}

	private void saveRules10107(List<Sprite> parts, PersonSprite person) {
        updateRules10107(parts, person, 0);
	}

	private void applyRules10109(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10109", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {
				case 112 :
					// Position 13 holds item 113's slot as saved by saveRules10109, applied as an
					// attachment action on sprite 112. Position 15, for item 115, does the same
					// for sprite 116.
					applyCharAction(state, 13, parts, person, i, sprite); 

					break;
				case 116 :
					applyCharAction(state, 15, parts, person, i, sprite); 

					break;
				case 118 :
				case 126 :
					applyFlag(state, sprite.id - 100, sprite); 
					break;
			}
		}
	}

	private void applyRules10107(List<Sprite> parts, PersonSprite person) {
		String state = settings.prefs.getString("CEFS10107", "");
		if (state.length() != 32) {
            return;
        }

		int eneCount = getEneCount();

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 302 :
					// The count was read once before the loop. A stored count of exactly 6 opens
					// door 302 whatever its saved flag says.
					if (eneCount == 6) {
						((DoorSprite)sprite).open = true;
					} else {
						applyFlag(state, sprite.id - 300, sprite); 
					}
					break;

				case 303 :
					applyFlag(state, sprite.id - 300, sprite); 
					break;

				case 305 :
					applyFlag(state, sprite.id - 300, sprite); 
					break;

				case 306 :
				case 307 :
					applyCharItem(state, sprite.id - 300, parts, person, i, sprite); 
					break;

				case 309 :
					int handleResult = applyCharItem(state, sprite.id - 300, parts, person, i, sprite); 
					// When slot 9 is D, applyCharItem has already removed handle 309, so
					// parts.get(i - 1) is the sprite that stood just before it, and that sprite is
					// locked.
					if (handleResult == 13) {
						Sprite prevBlock = parts.get(i - 1);
						prevBlock.locked = true;
					}

					break;
			}
		}
	}
	
	/**
	 * Item id 306 or 307 marks that slot as D. A full save writes doors 305, 302 and 303 at
	 * positions 5, 2 and 3, and the slots of 306 and 307 at 6 and 7, keeping stored Ds.
	 */
	public void updateRules10107(List<Sprite> parts, PersonSprite person, int itemId) {
		String state = settings.prefs.getString("CEFS10107", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		String slotDigit = "";
		
		switch (itemId) {
		case 306:
			state = StringUtil.replaceChar(state, 6, toHexString(13));
			break;
		case 307:
			state = StringUtil.replaceChar(state, 7, toHexString(13));
			break;
		default:
			DoorSprite armour = (DoorSprite) itemFactory.findItemById(parts, 305);
			state = maskChar(state, armour.id - 300, armour);

			DoorSprite doorLeft = (DoorSprite) itemFactory.findItemById(parts, 302);
			state = maskChar(state, doorLeft.id - 300, doorLeft);

			DoorSprite doorRight = (DoorSprite) itemFactory.findItemById(parts, 303);
			state = maskChar(state, doorRight.id - 300, doorRight);

			slotDigit = state.substring(6, 7);
			if (!slotDigit.equals(toHexString(13))) {
				slotDigit = resolveSlot(parts, person, 306, null);
			}
			state = StringUtil.replaceChar(state, 6, slotDigit);

			// Position 9 is rewritten on every full save: D if handle 309 is absent from parts,
			// otherwise 0. It is never 7 or B, so on restore the handle is either removed or left
			// as built.
			slotDigit = toHexString(0);
			Sprite handleSprite = itemFactory.findItemById(parts, 309);
			if (handleSprite == null) {
				slotDigit = toHexString(13);
			}
			state = StringUtil.replaceChar(state, 9, slotDigit);

			slotDigit = state.substring(7, 8);
			if (!slotDigit.equals(toHexString(13))) {
				slotDigit = resolveSlot(parts, person, 307, null);
			}
			state = StringUtil.replaceChar(state, 7, slotDigit);
			
			break;
		}

		savePref("CEFS10107", state, 6);
	}

	public void saveRules10122(List<Sprite> parts, PersonSprite person) {
		updateRules10122(parts, person, 0);
	}

	/**
	 * Item id 1112 marks slot 12 as D. Otherwise doors 1101, 1104, 1103 and 1102 go to positions
	 * 1, 4, 3 and 2, and item 1112's slot to 12, keeping a stored D. One variable is reused for
	 * all four door lookups.
	 */
	public void updateRules10120(List<Sprite> parts, PersonSprite person, int itemId) {
		String state = settings.prefs.getString("CEFS10120", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		String slotDigit = "";

		switch (itemId){
			case 1112 :
				state = StringUtil.replaceChar(state, 12, toHexString(13));
				break;
			default :
				DoorSprite index = (DoorSprite) itemFactory.findItemById(parts, 1101);
				state = maskChar(state,  index.id - 1100,  index);

				index = (DoorSprite) itemFactory.findItemById(parts, 1104);
				state = maskChar(state,  index.id - 1100,  index);

				index = (DoorSprite) itemFactory.findItemById(parts, 1103);
				state = maskChar(state,  index.id - 1100,  index);

				index = (DoorSprite) itemFactory.findItemById(parts, 1102);
				state = maskChar(state,  index.id - 1100,  index);

				slotDigit = state.substring(12, 13);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 1112, null);
				}
				state = StringUtil.replaceChar(state, 12, slotDigit);
				
				break;
		}

		savePref("CEFS10120", state, 30);
	}

	private void applyRules10122(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10122", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 1201 :
				case 1202 :
					applyFlag(state, sprite.id - 1200, sprite); 
					break;

				case 1203 :
					// This position belongs to the save of room 10114: slot 7, which holds item
					// 607. Only its value is read; a missing save reads as 0. A 13
					// there adds a new valve handle 607 after this sprite.
					String state2 = settings.prefs.getString("CEFS10114", "");
					int handleSlot = (state2.length() != 32) ? 0 : StringUtil.parseInt(state2.substring(7, 8), 16);
					
					if (handleSlot == 13) {
						Sprite valveHandle = itemFactory.createValveHandle(null, 607);
						puzzleHandler.copyPositionInto(parts, i, sprite, valveHandle);
					}
					break;
				case 1204 :
					applyCharItem(state, sprite.id - 1200, parts, person, i, sprite); 
					break;

				case 1206 : {
					// The digit at position 6 is the frame saved by updateRules10122, but it also
					// passes through applyCharItem. A value of 7, 11 or 13 there would also
					// insert, pick up or remove 1206 itself. A frame of 2 or 3 removes 1204 from
					// parts.
					int frameNumber = applyCharItem(state, sprite.id - 1200, parts, person, i, sprite); 
					sprite.setFrameIndex(frameNumber);

					if ((frameNumber == 2) || (frameNumber == 3)) {
						itemFactory.removeItemById(parts, 1204);
					}
				}
					break;
			}
		}
	}

	/**
	 * Item id 1206 records its current frame at position 6 as a decimal string, and frame 2 also
	 * marks item 1204's slot 4 as D. A full save writes doors 1201 and 1202 at positions 1 and 2
	 * and item 1204's slot at 4, keeping a stored D. It leaves position 6 as stored.
	 */
	public void updateRules10122(List<Sprite> parts, PersonSprite person, int itemId) {
		String state = settings.prefs.getString("CEFS10122", "");
		if (StringUtil.isEmpty(state)) {
			state = EMPTY_STATE;
		}

		String slotDigit;

		switch (itemId){
			case 1206 : {
				// Sprite 1206 must be in parts when this id is passed.
				int frameNumber = itemFactory.findItemById(parts, itemId).getFrameIndex();
				state = StringUtil.replaceChar( state, 6, ""+frameNumber);

				switch (frameNumber) {
				case 2:
					state = StringUtil.replaceChar(state, 4, toHexString(13));
					break;
				}
				break;
			}
			default : {
				DoorSprite index1 = (DoorSprite) itemFactory.findItemById(parts, 1201);
				state = maskChar(state,  index1.id - 1200,  index1);

				index1 = (DoorSprite) itemFactory.findItemById(parts, 1202);
				state = maskChar(state,  index1.id - 1200,  index1);

				slotDigit = state.substring(4, 5);
				if (!slotDigit.equals(toHexString(13))) {
					slotDigit = resolveSlot(parts, person, 1204, null);
				}
				state = StringUtil.replaceChar( state, 4, slotDigit);
				
				break;
			}
		}

		savePref("CEFS10122", state, 33);
	}

	private void applyRules10120(List<Sprite> parts, PersonSprite person) {

		String state = settings.prefs.getString("CEFS10120", "");
		if (state.length() != 32) {
            return;
        }

		for (int i = parts.size() - 1; i >= 0; i--) {
			Sprite sprite = parts.get(i);

			switch (sprite.id) {

				case 1101 :
				case 1102 :
					applyFlag(state, sprite.id - 1100, sprite); 

					break;
				case 1103 :
					applyFlag(state, sprite.id - 1100, sprite); 

					if (((DoorSprite) sprite).open) {
						// Restoring door 1103 open makes sprite 1106 unclickable. Sprite 1106 must
						// be in parts.
						itemFactory.findItemById(parts, 1106).clickable = false;
					}
					break;
				case 1104 :
					applyFlag(state, sprite.id - 1100, sprite); 

					// With door 1104 open, itemFactory.updateRoomState runs. With it closed, items
					// 830, 217 and 405 are each restored from the slot in their home room (10116,
					// 10111 and 10112) through applySlotRule.
					if (((DoorSprite) sprite).open) {
                        itemFactory.updateRoomState(parts, person);
                    } else {
                        applySlotRule(parts, person, i, sprite, 830);
                        applySlotRule(parts, person, i, sprite, 217);
                        applySlotRule(parts, person, i, sprite, 405);
                    }

					break;
				case 1112 :
					applyCharItem(state, sprite.id - 1100, parts, person, i, sprite); 

					break;
			}
		}
	}

	@SuppressLint("DefaultLocale")
    private String toHexString(int in) {
		// Uppercase output makes the digits match the stored ones: 11 becomes "B" and 13 becomes
		// "D". The lint suppression covers toUpperCase being called without a Locale.
		return Integer.toHexString(in).toUpperCase();
	}

	/**
	 * Writes the room string and, if completion is higher, raises prefCompleted, all in one
	 * commit. For example, with 30 stored, saving 10112 with 12 keeps 30, while saving 10122 with
	 * 33 raises it to 33.
	 */
	private void savePref(String keyString, String state, int completion) {
		SharedPreferences.Editor editor = settings.prefs.edit();
		editor.putString(keyString, state);
		if (completion > settings.prefs.getInt("prefCompleted", 0)) {
			editor.putInt("prefCompleted", completion);
		}
		editor.commit();
	}

	/**
	 * Counterpart of loadPlayer. A coordinate at or below 0 is saved as is, and loadPlayer then
	 * ignores the whole saved position.
	 */
	private void savePlayer(PersonSprite person, int scrollOffset) {
		SharedPreferences.Editor editor = settings.prefs.edit();
		editor.putFloat("CEFSPlayerX", person.position.x);
		editor.putFloat("CEFSPlayerY", person.position.y);
		editor.putBoolean("CEFSPlayerRTL", person.facingLeft);
		editor.putInt("CEFSPlayerOX", scrollOffset);
		editor.commit();
	}

	/**
	 * Parses the comma list written by saveInventory. Java's split keeps the leading empty token
	 * and drops the trailing one, so ",306,607," gives "", "306" and "607". Tokens for which
	 * createItemById returns null are skipped. Each item is added through pickUpItem with no parts
	 * list.
	 */
	private void loadInventory(PersonSprite person) {
		String[] inventory = settings.prefs.getString("CEFSINVENTORY", "")
				.split(",");

		for (int i = 0; i < inventory.length; i++) {
			Sprite it = itemFactory.createItemById(StringUtil.toInt(inventory[i]));
			if (it != null) {
				itemFactory.pickUpItem(null, -1, it, person);
			}
		}
	}

	private void saveTotalTime(AchievementTracker achievementTracker) {
		SharedPreferences.Editor editor = settings.prefs.edit();
		// Copies the tracker's running total, which loadTotalTime reads back.
		editor.putLong("statTotalTime", achievementTracker.totalPlayTime);
		editor.commit();
	}

	/**
	 * Writes a leading comma, then each non-null item id followed by a comma, in the order of
	 * person.items. Items 306 and 607 give ",306,607,", and an empty inventory gives ",".
	 */
	private void saveInventory(PersonSprite person) {
		SharedPreferences.Editor editor = settings.prefs.edit();

		String persid = ",";
		for (int i = 0; i < person.items.size(); i++) {
			Sprite item = (Sprite) person.items.get(i);
			persid = (item == null) ? persid : persid + item.id + ",";
		}

		editor.putString("CEFSINVENTORY", persid);
		editor.commit();
	}

	// Returns 11 if the item is carried or touches the target, 7 if it lies in the room, else 0 (as a hex digit).
	private String resolveSlot(List<Sprite> parts, PersonSprite person, int itemId, Sprite target) {
		String slot = toHexString(0);
		// The inventory is checked first, so a carried item returns B even if the same id also
		// lies in parts.
		if (itemFactory.findItemById(person.items, itemId) != null) {
			slot = toHexString(11);
		} else {
			Sprite item = itemFactory.findItemById(parts, itemId);
			if (item != null) {
				slot = toHexString(7);
				if (target != null) {
					Rect itemBounds = item.getBounds();
					Rect targetBounds = target.getBounds();
					// An item counts as touching the target when the bounds intersect or the
					// item's bounds contain the target's.
					if (Rect.intersects(itemBounds, targetBounds) || itemBounds.contains(targetBounds)) {
						slot = toHexString(11);
					}
				}
			}
		}
		return slot;
	}

	private void applySlotRule(List<Sprite> parts, PersonSprite person,
			int partIndex, Sprite door, int itemId) {
		// The item is taken from the satchel if found, or otherwise created fresh by id, then its
		// home-room slot is replayed through checkSlotItem.
		Sprite item = itemFactory.findSatchelItem(person, itemId);
		if (item == null) {
            item = itemFactory.createItemById(itemId);
        }

		// 13 hands the item to itemFactory.placeItemFromSatchel. 11 needs nothing more, because
		// applyCharItem already moved the item to the person. Every other result, including a
		// missing save or the 7 insert, ends with the item out of parts.
		switch (checkSlotItem(parts, person, partIndex, item)) {
		case 13:
			itemFactory.placeItemFromSatchel(parts, person, partIndex, door, item);
			break;
		case 11:
			break;
		default:
			parts.remove(item);
			break;
		}
	}

	/**
	 * Unlike maskChar, this rewrites the position in both states: 8 when open, 7 when closed.
	 * applyCharSkip reads them back: 8 opens the door, 7 leaves it closed.
	 */
	private String overlayChar(String state, int pos, Sprite item) {
        if (item != null) {
            if (((DoorSprite) item).open) {
                state = StringUtil.replaceChar(state, pos, toHexString(8));
            } else {
                state = StringUtil.replaceChar(state, pos, toHexString(7));
            }
        }
        return state;
	}

	/**
	 * Stores the sprite's scaleX truncated to an int as one hex digit. applyCharValue reads it back
	 * with StringUtil.toInt, so values 0–9 round-trip unchanged.
	 */
	private String maskCharFromValue(String state, int pos, Sprite item) {
		if (item != null) {
            state = StringUtil.replaceChar(state, pos, toHexString((int) item.scaleX));
        }

		return state;
	}

	/**
	 * Sets position pos to 1 when the door is open and leaves it as stored when closed, so a
	 * stored 1 is never cleared. A null item writes nothing. A non-null item must be a DoorSprite
	 * for the cast.
	 */
	private String maskChar(String state, int pos, Sprite item) {
		if (item != null) {
			if (((DoorSprite) item).open) {
				state = StringUtil.replaceCharWithInt(state, pos, 1);
			}
		}

		return state;
	}

	/**
	 * Sets both scaleX and the frame index to the digit at pos. For example, "3" gives scaleX 3.0
	 * and frame 3.
	 */
	private void applyCharValue(String state, int pos, Sprite item) {
		int digitValue = StringUtil.toInt(state.substring(pos, pos + 1));
		item.scaleX = digitValue;
		item.setFrameIndex(digitValue);
	}

	/**
	 * True only for the character "1". Any other digit, including B or D, gives false.
	 */
	private boolean isFlagSet(String state, int pos) {
		if (state.substring(pos, pos + 1).equals(toHexString(1))) {
            return true;
        }

		return false;
	}

	/**
	 * The position is doorId minus baseStage; for example, (10117, 900, 918) reads position 18.
	 * A missing save reads as not set.
	 */
	public boolean isFlagSetAt(int stageId, int baseStage, int doorId) {
		String state = settings.prefs.getString("CEFS" + stageId, "");
        if (state.length() != 32) {
            return false;
        }

		return isFlagSet(state, doorId - baseStage);
	}

	/**
	 * Only ever opens the door: a 1 sets open, and anything else leaves the door as built, never
	 * closing it.
	 */
	private void applyFlag(String state, int pos, Sprite item) {
		if (state.substring(pos, pos + 1).equals(toHexString(1))) {
			((DoorSprite) item).open = true;
		}
	}

	/**
	 * For an item that dropJar has already put in parts: 8 opens the door, 11 moves the item to
	 * the person. Any other value leaves it as it is.
	 */
	private void applyCharSkip(String state, int pos, List<Sprite> parts,
			PersonSprite person, int partIndex, Sprite item) {
		int val = StringUtil.parseInt(state.substring(pos, pos + 1), 16);

		if (val == 8) {
			((DoorSprite) item).open = true;
		} else if (val == 11) {
			itemFactory.pickUpItem(parts, -1, item, person);
			parts.remove(item);
		}
	}

	/**
	 * Reads the digit at pos as hex and acts on the item. 7 inserts it right after partIndex
	 * unless parts already holds it. B gives it to the person, then drops it from parts. D drops
	 * it from parts. 0 or any other value does nothing. The value is returned so callers can
	 * branch on it; for example, "D" returns 13.
	 */
	private int applyCharItem(String state, int pos, List<Sprite> parts,
			PersonSprite person, int partIndex, Sprite item) {
		int slotValue = StringUtil.parseInt(state.substring(pos, pos + 1), 16);

		if (slotValue == 7) {
			if (!parts.contains(item)) {
                // partIndex + 1 is above the current index of the backward loops, so the inserted
                // item is not visited again.
                parts.add(partIndex + 1, item);
            }

		} else if (slotValue == 11) {
			itemFactory.pickUpItem(parts, -1, item, person);
			parts.remove(item);

		} else if (slotValue == 13) {
			parts.remove(item);
		}
		return slotValue;
	}

	/**
	 * Acts on a placed sprite instead of moving it. 7 runs its action, 11 hands its previousSprite
	 * to the person and clears the attachment (itemFactory.clearAttachment), and 13 only clears
	 * it.
	 */
	private void applyCharAction(String state, int pos, List<Sprite> parts,
			PersonSprite person, int partIndex, Sprite item) {
		int val = StringUtil.parseInt(state.substring(pos, pos + 1), 16);

		if (val == 7) {
			itemFactory.insertAttachment(parts, partIndex, item);
		} else if (val == 11) {
			// The attached previousSprite goes to the person before clearAttachment runs on the
			// placed sprite.
			itemFactory.pickUpItem(parts, -1, item.previousSprite, person);
			itemFactory.clearAttachment(item);
		} else if (val == 13) {
			itemFactory.clearAttachment(item);
		}
	}
}
