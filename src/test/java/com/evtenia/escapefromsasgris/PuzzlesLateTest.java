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

import com.evtenia.escapefromsasgris.sprite.DoorSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The puzzles of rooms 10123 to 10142 (stages 12 to 22), each run through Use as the player would. */
@RunWith(RobolectricTestRunner.class)
public class PuzzlesLateTest {
	private final Phone phone = new Phone();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private GameActivity game;
	private GameView view;

	/** Resumes in the room with the satchel, from the save that Exit writes (saveStage, saveInventory). */
	private void resume(int room, String satchel) throws Exception {
		game = phone.resume(room, satchel);
		view = game.gameView;
	}

	private Sprite find(int stage) {
		return Phone.find(view, stage);
	}

	private boolean open(int stage) {
		return ((DoorSprite) find(stage)).open;
	}

	/** Uses the satchel item (0: none) on the room's object, as completeAction does on arrival. */
	private void use(int target, int item) {
		Phone.use(view, target, item);
	}

	private void pickUp(int stage) throws Exception {
		call("pickUpAt", view.player, view.sceneObjects, view.sceneObjects.indexOf(find(stage)));
		phone.idle(600);
	}

	private void leaveThrough(int door) throws Exception {
		phone.leaveThrough(view, door);
	}

	/** Sprites move by the wall clock, so this waits up to 30 s. */
	private void framesUntil(BooleanSupplier condition) {
		phone.framesUntil(view, 30, condition);
	}

	private void call(String name, Object... args) throws Exception {
		Phone.call(view, name, args);
	}

	@Test
	public void pullingTheChainOpensTheCell() throws Exception {
		resume(10123, ",");
		assertFalse(open(1308));
		use(1312, 0);
		assertTrue(open(1308));
	}

	@Test
	public void athletesRaisedToTheDaimonsNumberOpenTheGrateWhileTheyMatch() throws Exception {
		resume(10124, ",");
		int code = Integer.parseInt(find(1410).label);
		// 1407 is the top of five bits, 1403 the lowest.
		for (int bit = 4; bit >= 0; bit--) {
			if ((code >> bit & 1) == 1) {
				use(1403 + bit, 0);
			}
		}
		assertTrue(open(1402));
		use(1403, 0);
		assertFalse(open(1402));
	}

	@Test
	public void silverKeyOpensTheDoorAndIsSpent() throws Exception {
		resume(10126, ",1503,");
		use(1502, 1503);
		assertTrue(open(1502));
		assertTrue(view.player.items.isEmpty());
	}

	@Test
	public void bookLettersAndTheClackTileSpellTheCartouche() throws Exception {
		resume(10128, ",");
		use(1621, 0);
		assertTrue(open(1631));
		String code = find(1630).label;
		for (char c : code.substring(0, 3).toCharArray()) {
			use(1603 + c - 'A', 0);
		}
		// No shelf holds the last letter, H: the tile in the room behind the middle door types it.
		assertFalse(open(1602));
		leaveThrough(1631);
		use(1702, 0);
		leaveThrough(1701);
		assertTrue(open(1602));
	}

	@Test
	public void magnetOpensTheMetalDoorOnTheFourthTry() throws Exception {
		resume(10132, ",1703,");
		for (int i = 0; i < 3; i++) {
			use(1802, 1703);
		}
		assertFalse(open(1802));
		use(1802, 1703);
		assertTrue(open(1802));
	}

	@Test
	public void torchOpensTheDoor() throws Exception {
		resume(10134, ",");
		use(1911, 0);
		assertTrue(open(1903));
	}

	@Test
	public void batEatenByTheChandelierDropsTheKeyThatOpensTheDoor() throws Exception {
		resume(10136, ",2014,");
		use(2006, 0);
		use(2016, 0);
		framesUntil(() -> find(2018) != null);
		use(2006, 0);
		for (int i = 0; i < 3; i++) {
			use(2005, 2014);
		}
		// The tickled chandelier lets the key fall to the floor.
		framesUntil(() -> !find(2018).selected);
		framesUntil(() -> find(2018).target == null);
		pickUp(2018);
		use(2003, 2018);
		assertTrue(open(2003));
	}

	@Test
	public void doormatHidesTheGoldKeyThatOpensTheDoor() throws Exception {
		resume(10138, ",");
		use(2107, 0);
		pickUp(2115);
		use(2103, 2115);
		assertTrue(open(2103));
	}

	@Test
	public void loadedCannonFiredWithTheMatchesBreaksTheDoor() throws Exception {
		resume(10140, ",2218,");
		use(2215, 2218);
		framesUntil(() -> open(2203));
		assertTrue(open(2203));
	}

	@Test
	public void enemyCannonFilledAndFiredOpensBothDoors() throws Exception {
		// The door to 10142 was broken open in 10140; the bucket is empty, the ball and matches at hand.
		prefs.edit().putString("CEFS10140", "00100000000000000000000000000000").commit();
		resume(10140, ",2116,2123,2218,");
		leaveThrough(2203);
		assertNotNull(find(2306));
		use(2308, 2116);
		use(2306, 2116);
		use(2306, 2123);
		use(2306, 2218);
		framesUntil(() -> open(2304) && open(2303));
		assertTrue(open(2304));
		assertTrue(open(2303));
	}

	@Test
	public void stalactiteStartsTheOtherGameOrElseItsStorePage() throws Exception {
		resume(10114, ",");
		use(610, 0);
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.evtenia.anotherbomber", store.getDataString());

		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.evtenia.anotherbomber";
		launcher.activityInfo.name = "com.evtenia.anotherbomber.Main";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.evtenia.anotherbomber"), launcher);
		use(610, 0);
		Intent launch = shadowOf(game).getNextStartedActivity();
		assertEquals("com.evtenia.anotherbomber.Main", launch.getComponent().getClassName());
	}
}
