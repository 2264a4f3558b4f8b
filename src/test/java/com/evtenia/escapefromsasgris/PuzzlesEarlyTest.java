package com.evtenia.escapefromsasgris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.evtenia.escapefromsasgris.sprite.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The puzzles of rooms 10107 to 10122 (stages 1 to 11), each run through Use; room changes; Exit and resume. */
@RunWith(RobolectricTestRunner.class)
public class PuzzlesEarlyTest {
	private final Phone phone = new Phone();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private GameView game;

	private int count(String name) {
		int n = 0;
		for (Object o : game.sceneObjects) {
			n += ((Sprite) o).name.startsWith(name) ? 1 : 0;
		}
		return n;
	}

	private boolean carries(int id) {
		for (Object o : game.player.items) {
			if (((Sprite) o).id == id) {
				return true;
			}
		}
		return false;
	}

	private int room() throws Exception {
		return (Integer) Phone.field(game, "currentRoom");
	}

	/** Uses the satchel item (0: none) on the room's object as completeAction does, then draws 600 ms. */
	private String use(int target, int item) {
		Phone.use(game, target, item);
		game.player.useIndex = -1;
		phone.frames(game, 12);
		return game.messageBox.getText();
	}

	@Test
	public void sharkToothCutsTheLaceAndFreesTheAxe() throws Exception {
		game = phone.resume(10107, ",129,").gameView;
		assertFalse(Phone.find(game, 307).locked);
		use(309, 129);
		assertNull(Phone.find(game, 309));
		assertFalse(carries(129));
		// Only a locked object can be picked up.
		assertTrue(Phone.find(game, 307).locked);
	}

	@Test
	public void twoPinsOpenTheLockTheKeyTheTapestryAndTheGauntletTakesTheTooth() throws Exception {
		game = phone.resume(10109, ",113,115,214,306,").gameView;
		use(126, 113);
		use(126, 0);
		assertFalse(Phone.open(game, 126));
		use(126, 115);
		use(126, 0);
		assertTrue(Phone.open(game, 126));
		assertEquals(0, count("HairPin") + count("FishHook"));

		use(118, 214);
		assertTrue(Phone.open(game, 118));
		assertFalse(carries(214));

		use(114, 306);
		assertTrue(carries(129));
	}

	@Test
	public void spoonOnTheGrateDropsTheJarWithTheKey() throws Exception {
		game = phone.resume(10111, ",211,").gameView;
		use(210, 211);
		phone.pickUp(game, 213);
		phone.framesUntil(game, 10, () -> Phone.find(game, 214) != null);
		assertTrue(Phone.open(game, 213));
		assertNotNull(Phone.find(game, 214));
	}

	@Test
	public void dialSwitchAndDoorOpenTheWaysOfRooms10112_10113And10118() throws Exception {
		int[][] rooms = {{10112, 402, 402}, {10113, 506, 502}, {10118, 1002, 1002}};
		for (int[] r : rooms) {
			game = phone.resume(r[0], ",").gameView;
			assertFalse(Phone.open(game, r[2]));
			use(r[1], 0);
			assertTrue(r[0] + "", Phone.open(game, r[2]));
		}
	}

	@Test
	public void paintingTurnedFullRoundOpensTheSpikedDoorAndTheSheetRuinsThePainting() throws Exception {
		game = phone.resume(10116, ",").gameView;
		for (int i = 0; i < 3; i++) {
			use(806, 0);
		}
		assertFalse(Phone.open(game, 831));
		use(806, 0);
		assertTrue(Phone.open(game, 831));

		use(819, 0);
		phone.pickUp(game, 820);
		use(814, 820);
		assertTrue(Phone.open(game, 814));
		assertTrue(carries(822));
	}

	@Test
	public void fourLitInstrumentsOpenTheSideDoors() throws Exception {
		// Three notes were played on the instruments before.
		prefs.edit().putString("CEFS10117", "00000000000000111000000000000000").commit();
		game = phone.resume(10117, ",211,").gameView;
		use(902, 0);
		assertFalse(Phone.open(game, 902));
		use(910, 211);
		assertTrue(Phone.open(game, 917));
		use(902, 0);
		assertTrue(Phone.open(game, 902));
		assertTrue(Phone.open(game, 918));
	}

	@Test
	public void ingredientsAndTheSpoonBlowTheBarrelOpenTheDoorsAndWakeTheSquirrel() throws Exception {
		game = phone.resume(10120, ",830,217,405,211,").gameView;
		use(1104, 830);
		use(1104, 217);
		use(1104, 405);
		assertFalse(Phone.find(game, 1106).clickable);
		use(1104, 211);
		// The blast comes once "I will not try that again" has been read.
		phone.framesUntil(game, 10, () -> Phone.open(game, 1101));
		assertTrue(Phone.open(game, 1101));
		assertTrue(Phone.open(game, 1104));
		assertTrue(Phone.find(game, 1106).clickable);
		assertTrue(Phone.find(game, 1103).clickable);
		// The door from room 10116 is open too.
		assertEquals('1', prefs.getString("CEFS10116", "").charAt(2));
	}

	@Test
	public void distilledAcidEatsTheDoor() throws Exception {
		// The room was seen before; the valve's room 10114 has no save yet.
		prefs.edit().putString("CEFS10122", "00000000000000000000000000000000").commit();
		game = phone.resume(10122, ",607,1204,211,1112,").gameView;
		use(1203, 607);
		use(607, 0);
		use(1205, 1204);
		use(1205, 211);
		use(1205, 1112);
		assertFalse(Phone.open(game, 1202));
		use(1202, 1112);
		assertTrue(Phone.open(game, 1202));
		// The spoon is marked spent in the save of its home room.
		assertEquals('D', prefs.getString("CEFS10111", "").charAt(11));
	}

	@Test
	public void passingADoorSavesTheRoomLeftAndTheNextLoadsItsSave() throws Exception {
		game = phone.resume(10118, ",211,").gameView;
		use(1002, 0);
		float x = game.player.position.x;
		// Music paused (the game went to the background) before entering the music room.
		game.pauseMusic();
		phone.leaveThrough(game, 1002);
		assertEquals(10117, room());
		assertEquals('1', prefs.getString("CEFS10118", "").charAt(2));
		assertEquals(",211,", prefs.getString("CEFSINVENTORY", ""));
		assertEquals(x, prefs.getFloat("CEFSPlayerX", 0), 0);

		use(901, 0);
		phone.leaveThrough(game, 901);
		assertEquals(10114, room());
		// Coming from the music room opens its door.
		assertTrue(Phone.open(game, 602));
		phone.leaveThrough(game, 602);
		assertEquals(10117, room());
		assertTrue(Phone.open(game, 901));
		assertTrue(carries(211));
	}

	@Test
	public void exitSavesAndTheNextStartResumesWithTheSatchelAndTheRoom() throws Exception {
		// Drawer and grate open, the jar still up, and the spoon spent elsewhere.
		prefs.edit().putString("CEFS10111", "00000000011D07000000000000000000").commit();
		game = phone.resume(10111, ",307,").gameView;
		assertEquals(1, count("SmallJar"));
		assertNull(Phone.find(game, 211));
		phone.pickUp(game, 213);
		phone.framesUntil(game, 10, () -> Phone.find(game, 214) != null);
		// The broken jar's sound plays 100 ms later.
		phone.frames(game, 4);
		float x = game.player.position.x;

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.popup().findViewById(R.id.btnExitZoom).performClick();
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
		assertTrue(Phone.open(game, 213));
		assertNotNull(Phone.find(game, 214));
		assertNull(Phone.find(game, 211));
		assertEquals('D', prefs.getString("CEFS10111", "").charAt(11));
		assertEquals(x, game.player.position.x, 0);
	}
}
