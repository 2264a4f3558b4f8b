package com.evtenia.escapefromsasgris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.evtenia.escapefromsasgris.sprite.DoorSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The puzzles of rooms 10107 to 10122 (stages 1 to 11), each run through Use; room changes; Exit and resume. */
@RunWith(RobolectricTestRunner.class)
public class PuzzlesEarlyTest {
	private final Phone phone = new Phone();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private GameView game;

	/** Resumes in the room with the satchel, from the save that Exit writes (saveStage, saveInventory). */
	private void resume(int room, String satchel) throws Exception {
		game = phone.resume(room, satchel).gameView;
	}

	private Sprite find(int stage) {
		return Phone.find(game, stage);
	}

	private int count(String name) {
		int n = 0;
		for (Object o : game.sceneObjects) {
			n += ((Sprite) o).name.startsWith(name) ? 1 : 0;
		}
		return n;
	}

	private boolean open(int stage) {
		return ((DoorSprite) find(stage)).open;
	}

	private boolean carries(int stage) {
		for (Object o : game.player.items) {
			if (((Sprite) o).stage == stage) {
				return true;
			}
		}
		return false;
	}

	private int room() throws Exception {
		Field f = GameView.class.getDeclaredField("currentRoom");
		f.setAccessible(true);
		return f.getInt(game);
	}

	/** Uses the satchel item (0: none) on the room's object as completeAction does, then draws 600 ms. */
	private String use(int target, int item) {
		Phone.use(game, target, item);
		game.player.useIndex = -1;
		phone.frames(game, 12);
		return game.messageBox.getText();
	}

	private void pickUp(int stage) throws Exception {
		call("pickUpAt", game.player, game.sceneObjects, game.sceneObjects.indexOf(find(stage)));
		phone.frames(game, 12);
	}

	private void leaveThrough(int door) throws Exception {
		phone.leaveThrough(game, door);
	}

	private void framesUntil(int seconds, BooleanSupplier condition) {
		phone.framesUntil(game, seconds, condition);
	}

	private void call(String name, Object... args) throws Exception {
		Phone.call(game, name, args);
	}

	@Test
	public void sharkToothCutsTheLaceAndFreesTheAxe() throws Exception {
		resume(10107, ",129,");
		assertFalse(find(307).locked);
		use(309, 129);
		assertNull(find(309));
		assertFalse(carries(129));
		// Only a locked object can be picked up.
		assertTrue(find(307).locked);
	}

	@Test
	public void twoPinsOpenTheLockTheKeyTheTapestryAndTheGauntletTakesTheTooth() throws Exception {
		resume(10109, ",113,115,214,306,");
		use(126, 113);
		use(126, 0);
		assertFalse(open(126));
		use(126, 115);
		use(126, 0);
		assertTrue(open(126));
		assertEquals(0, count("HairPin") + count("FishHook"));

		use(118, 214);
		assertTrue(open(118));
		assertFalse(carries(214));

		use(114, 306);
		assertTrue(carries(129));
	}

	@Test
	public void spoonOnTheGrateDropsTheJarWithTheKeyAndTheAxeOpensTheDoor() throws Exception {
		resume(10111, ",211,307,");
		use(210, 211);
		pickUp(213);
		framesUntil(10, () -> find(214) != null);
		assertTrue(open(213));
		assertNotNull(find(214));

		use(203, 307);
		// The door gives way only once "some hours later" has been read.
		framesUntil(15, () -> open(203));
		assertTrue(open(203));
		assertFalse(carries(307));
	}

	@Test
	public void dialSwitchAndDoorOpenTheWaysOfRooms10112_10113And10118() throws Exception {
		int[][] rooms = {{10112, 402, 402}, {10113, 506, 502}, {10118, 1002, 1002}};
		for (int[] r : rooms) {
			resume(r[0], ",");
			assertFalse(open(r[2]));
			use(r[1], 0);
			assertTrue(r[0] + "", open(r[2]));
		}
	}

	@Test
	public void paintingTurnedFullRoundOpensTheSpikedDoorAndTheSheetRuinsThePainting() throws Exception {
		resume(10116, ",");
		for (int i = 0; i < 3; i++) {
			use(806, 0);
		}
		assertFalse(open(831));
		use(806, 0);
		assertTrue(open(831));

		use(819, 0);
		pickUp(820);
		use(814, 820);
		assertTrue(open(814));
		assertTrue(carries(822));
	}

	@Test
	public void fourLitInstrumentsOpenTheSideDoors() throws Exception {
		// Three notes were played on the instruments before.
		prefs.edit().putString("CEFS10117", "00000000000000111000000000000000").commit();
		resume(10117, ",211,");
		use(902, 0);
		assertFalse(open(902));
		use(910, 211);
		assertTrue(open(917));
		use(902, 0);
		assertTrue(open(902));
		assertTrue(open(918));
	}

	@Test
	public void ingredientsAndTheSpoonBlowTheBarrelOpenTheDoorsAndWakeTheSquirrel() throws Exception {
		resume(10120, ",830,217,405,211,");
		use(1104, 830);
		use(1104, 217);
		use(1104, 405);
		assertFalse(find(1106).clickable);
		use(1104, 211);
		// The blast comes once "I will not try that again" has been read.
		framesUntil(10, () -> open(1101));
		assertTrue(open(1101));
		assertTrue(open(1104));
		assertTrue(find(1106).clickable);
		assertTrue(find(1103).clickable);
		// The door from room 10116 is open too.
		assertEquals('1', prefs.getString("CEFS10116", "").charAt(2));
	}

	@Test
	public void distilledAcidEatsTheDoor() throws Exception {
		// The room was seen before; the valve's room 10114 has no save yet.
		prefs.edit().putString("CEFS10122", "00000000000000000000000000000000").commit();
		resume(10122, ",607,1204,211,1112,");
		use(1203, 607);
		use(607, 0);
		use(1205, 1204);
		use(1205, 211);
		use(1205, 1112);
		assertFalse(open(1202));
		use(1202, 1112);
		assertTrue(open(1202));
		// The spoon is marked spent in the save of its home room.
		assertEquals('D', prefs.getString("CEFS10111", "").charAt(11));
	}

	@Test
	public void passingADoorSavesTheRoomLeftAndTheNextLoadsItsSave() throws Exception {
		resume(10118, ",211,");
		use(1002, 0);
		float x = game.player.position.x;
		// Music paused (the game went to the background) before entering the music room.
		game.pauseMusic();
		leaveThrough(1002);
		assertEquals(10117, room());
		assertEquals('1', prefs.getString("CEFS10118", "").charAt(2));
		assertEquals(",211,", prefs.getString("CEFSINVENTORY", ""));
		assertEquals(x, prefs.getFloat("CEFSPlayerX", 0), 0);

		use(901, 0);
		leaveThrough(901);
		assertEquals(10114, room());
		// Coming from the music room opens its door.
		assertTrue(open(602));
		leaveThrough(602);
		assertEquals(10117, room());
		assertTrue(open(901));
		assertTrue(carries(211));
	}

	@Test
	public void exitSavesAndTheNextStartResumesWithTheSatchelAndTheRoom() throws Exception {
		// Drawer and grate open, the jar still up, and the spoon spent elsewhere.
		prefs.edit().putString("CEFS10111", "00000000011D07000000000000000000").commit();
		resume(10111, ",307,");
		assertEquals(1, count("SmallJar"));
		assertNull(find(211));
		pickUp(213);
		framesUntil(10, () -> find(214) != null);
		// The broken jar's sound plays 100 ms later.
		phone.frames(game, 4);
		float x = game.player.position.x;

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btnExitZoom).performClick();
		assertTrue(phone.current.isFinishing());

		MenuActivity title = phone.start(MenuActivity.class, null);
		// The background shows the progress: 9 of 100 once room 10111 is saved.
		assertEquals(0.09f, title.findViewById(R.id.imgBackground).getAlpha(), 0.001f);
		title.findViewById(R.id.btnNew).performClick();
		game = ((GameActivity) phone.follow(1000)).gameView;
		phone.frames(game, 30);
		assertEquals(10111, room());
		assertTrue(carries(307));
		assertEquals(1, count("SmallJar"));
		assertTrue(open(213));
		assertNotNull(find(214));
		assertNull(find(211));
		assertEquals('D', prefs.getString("CEFS10111", "").charAt(11));
		assertEquals(x, game.player.position.x, 0);
	}
}
