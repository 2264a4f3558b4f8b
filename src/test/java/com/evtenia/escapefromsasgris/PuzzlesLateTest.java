/*
 * Drives the late rooms' puzzles through a shared Phone helper: each test resumes a room with a
 * given satchel, uses objects or items on one another as the player would, and then checks which
 * doors are open. Some puzzles take several game frames to settle, so those tests step frames
 * until a condition holds before asserting. One test seeds saved progress through the default
 * preferences before resuming, and the last checks which activity the stalactite starts.
 */
package com.evtenia.escapefromsasgris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The puzzles of rooms 10123 to 10142 (stages 12 to 22), each run through Use as the player would. */
@RunWith(RobolectricTestRunner.class)
public class PuzzlesLateTest {
	/**
	 * Starts the rooms and exposes its static helpers: use(view, target, item) with item 0 for a
	 * bare use, open, find and leaveThrough.
	 */
	private final Phone phone = new Phone();
	/**
	 * The default shared preferences, which a test writes to before resuming so the room loads as
	 * already partly solved.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private GameView view;

	@Test
	public void pullingTheChainOpensTheCell() throws Exception {
		// The second argument lists the satchel's item numbers between commas, so "," is an empty
		// satchel.
		view = phone.resume(10123, ",").gameView;
		assertFalse(Phone.open(view, 1308));
		Phone.use(view, 1312, 0);
		assertTrue(Phone.open(view, 1308));
	}

	@Test
	public void athletesRaisedToTheDaimonsNumberOpenTheGrateWhileTheyMatch() throws Exception {
		view = phone.resume(10124, ",").gameView;
		int code = Integer.parseInt(Phone.find(view, 1410).label);
		// 1407 is the top of five bits, 1403 the lowest.
		for (int bit = 4; bit >= 0; bit--) {
			// For a code of 5, binary 00101, only bits 2 and 0 are set, so athletes 1405 and 1403
			// are used.
			if ((code >> bit & 1) == 1) {
				Phone.use(view, 1403 + bit, 0);
			}
		}
		assertTrue(Phone.open(view, 1402));
		// Using the lowest athlete again breaks the match, so the grate closes again.
		Phone.use(view, 1403, 0);
		assertFalse(Phone.open(view, 1402));
	}

	@Test
	public void silverKeyOpensTheDoorAndIsSpent() throws Exception {
		view = phone.resume(10126, ",1503,").gameView;
		Phone.use(view, 1502, 1503);
		assertTrue(Phone.open(view, 1502));
		// The key is used up on the door, so the satchel it came in with is now empty.
		assertTrue(view.player.items.isEmpty());
	}

	@Test
	public void bookLettersAndTheClackTileSpellTheCartouche() throws Exception {
		view = phone.resume(10128, ",").gameView;
		Phone.use(view, 1621, 0);
		assertTrue(Phone.open(view, 1631));
		String code = Phone.find(view, 1630).label;
		for (char c : code.substring(0, 3).toCharArray()) {
			// Each letter picks the shelf object 1603 plus its offset from 'A', so 'C' uses 1605;
			// only the first three letters are typed here.
			Phone.use(view, 1603 + c - 'A', 0);
		}
		// No shelf holds the last letter, H: the tile in the room behind the middle door types it.
		assertFalse(Phone.open(view, 1602));
		// The middle door, opened by the use of 1621 above, leads to the clack tile's room, and
		// 1701 brings the player back.
		phone.leaveThrough(view, 1631);
		Phone.use(view, 1702, 0);
		phone.leaveThrough(view, 1701);
		assertTrue(Phone.open(view, 1602));
	}

	@Test
	public void magnetOpensTheMetalDoorOnTheFourthTry() throws Exception {
		view = phone.resume(10132, ",1703,").gameView;
		// Three tries with the magnet leave the door shut; the fourth opens it.
		for (int i = 0; i < 3; i++) {
			Phone.use(view, 1802, 1703);
		}
		assertFalse(Phone.open(view, 1802));
		Phone.use(view, 1802, 1703);
		assertTrue(Phone.open(view, 1802));
	}

	@Test
	public void torchOpensTheDoor() throws Exception {
		view = phone.resume(10134, ",").gameView;
		Phone.use(view, 1911, 0);
		assertTrue(Phone.open(view, 1903));
	}

	@Test
	public void batEatenByTheChandelierDropsTheKeyThatOpensTheDoor() throws Exception {
		view = phone.resume(10136, ",2014,").gameView;
		Phone.use(view, 2006, 0);
		Phone.use(view, 2016, 0);
		// The key object only exists after these two uses, so the test steps frames until find
		// returns it.
		phone.framesUntil(view, 30, () -> Phone.find(view, 2018) != null);
		Phone.use(view, 2006, 0);
		// The key falls only after item 2014 has been used on 2005 three times.
		for (int i = 0; i < 3; i++) {
			Phone.use(view, 2005, 2014);
		}
		// The tickled chandelier lets the key fall to the floor.
		phone.framesUntil(view, 30, () -> !Phone.find(view, 2018).selected);
		// The key must first lose its selection and then its target before pickUp, so the test
		// waits for each in turn.
		phone.framesUntil(view, 30, () -> Phone.find(view, 2018).target == null);
		phone.pickUp(view, 2018);
		Phone.use(view, 2003, 2018);
		assertTrue(Phone.open(view, 2003));
	}

	@Test
	public void theDarkAndGoldKeysStayInTheSatchelWhenTheGameIsContinued() throws Exception {
		view = phone.resume(10136, ",2018,2115,").gameView;
		// Both keys listed in the resume string are in the satchel, and the dark one still opens
		// the door.
		assertEquals(2, view.player.items.size());
		Phone.use(view, 2003, 2018);
		assertTrue(Phone.open(view, 2003));
	}

	@Test
	public void doormatHidesTheGoldKeyThatOpensTheDoor() throws Exception {
		view = phone.resume(10138, ",").gameView;
		Phone.use(view, 2107, 0);
		phone.pickUp(view, 2115);
		Phone.use(view, 2103, 2115);
		assertTrue(Phone.open(view, 2103));
	}

	@Test
	public void loadedCannonFiredWithTheMatchesBreaksTheDoor() throws Exception {
		view = phone.resume(10140, ",2218,").gameView;
		Phone.use(view, 2215, 2218);
		// Firing takes frames to break the door, so the test steps frames before checking it.
		phone.framesUntil(view, 30, () -> Phone.open(view, 2203));
		assertTrue(Phone.open(view, 2203));
	}

	@Test
	public void enemyCannonFilledAndFiredOpensBothDoors() throws Exception {
		// The door to 10142 was broken open in 10140; the bucket is empty, the ball and matches at hand.
		prefs.edit().putString("CEFS10140", "00100000000000000000000000000000").commit();
		view = phone.resume(10140, ",2116,2123,2218,").gameView;
		phone.leaveThrough(view, 2203);
		// The enemy cannon must be there in the next room before any item is used on it.
		assertNotNull(Phone.find(view, 2306));
		// The order matters: the bucket is filled at 2308 and emptied into the cannon, then the
		// ball goes in, then the matches fire it.
		Phone.use(view, 2308, 2116);
		Phone.use(view, 2306, 2116);
		Phone.use(view, 2306, 2123);
		Phone.use(view, 2306, 2218);
		phone.framesUntil(view, 30, () -> Phone.open(view, 2304) && Phone.open(view, 2303));
		assertTrue(Phone.open(view, 2304));
		assertTrue(Phone.open(view, 2303));
	}

	@Test
	public void stalactiteStartsTheOtherGameOrElseItsStorePage() throws Exception {
		GameActivity game = phone.resume(10114, ",");
		Phone.use(game.gameView, 610, 0);
		// No launcher for the other game is known yet, so the use opens its store page instead.
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.evtenia.anotherbomber", store.getDataString());

		// Registers a launcher activity for the other game's package so the package manager finds
		// it on the second use.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.evtenia.anotherbomber";
		launcher.activityInfo.name = "com.evtenia.anotherbomber.Main";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.evtenia.anotherbomber"), launcher);
		Phone.use(game.gameView, 610, 0);
		Intent launch = shadowOf(game).getNextStartedActivity();
		assertEquals("com.evtenia.anotherbomber.Main", launch.getComponent().getClassName());
	}
}
