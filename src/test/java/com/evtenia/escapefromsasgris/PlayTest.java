/*
 * Drives the game view through taps, double taps and long presses in saved rooms, then checks
 * where the player heads, what the message box says, what the satchel holds and which achievement
 * unlocks. Each test starts or resumes a room through Phone and keeps the resulting GameView in a
 * field. It then alternates touches with drawn frames, so the view's timers advance between steps.
 * The walk, pickUp and text helpers read that field, so each test must set it first.
 */
package com.evtenia.escapefromsasgris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.evtenia.escapefromsasgris.achievement.Achievement;
import com.evtenia.escapefromsasgris.sprite.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Playing in a room through GameView's own touch path: touch events go to the view as a screen
 * sends them, with frames drawn between. The app's classes are instrumented so that their clock
 * is the phone's. Where a sprite shows is read from the scene list that GameView builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evtenia")
public class PlayTest {
	private final Phone phone = new Phone();
	/**
	 * The app's default preferences, where the intro's stage is read back under prefIntro and
	 * where a saved player position can be seeded before a resume.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private GameView view;

	/** Draws frames until the player stands still, then a few more for what follows. */
	private void walk() {
		// At 50 ms a frame, the 300-frame cap stops after 15 s on a walk that never arrives. The
		// trailing 12 frames (600 ms) let the action done on arrival and its message run.
		for (int i = 0; i < 300 && view.player.target != null; i++)
			phone.frames(view, 1);
		phone.frames(view, 12);
	}

	/** Long-presses the object and picks it up from its action menu, then waits for the walk. */
	private void pickUp(int id) throws Exception {
		phone.longPress(view, Phone.at(view, id));
		phone.click(R.id.btnPickup);
		// Picking up makes the player walk to the object first, so the walk is drawn out before
		// the result is read.
		walk();
	}

	private String text() {
		return view.messageBox.getText();
	}

	private String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void tapsWaitForTheIntroThenThePlayerWalks() throws Exception {
		view = phone.game(1, 40).gameView;
		// The intro's first message shows at once, and a tap then sets no walk target: touches do
		// nothing while the intro runs.
		assertEquals(string(R.string.intromsg1), text());
		phone.tap(view, new PointF(700, 440));
		assertNull(view.player.target);

		// Frames are drawn until the intro reaches stage 6, at most 600 frames (30 s). The assert
		// after the loop catches an intro that never gets there.
		for (int i = 0; i < 600 && prefs.getInt("prefIntro", 0) != 6; i++)
			phone.frames(view, 1);
		assertEquals(6, prefs.getInt("prefIntro", 0));
		phone.tap(view, new PointF(700, 440));
		// Once the intro is done, the same tap sets a walk target whose x matches the tap's to
		// within one pixel.
		assertEquals(700, view.player.target.x, 1);
	}

	@Test
	public void singleTapLooksBesideThePlayerAndWalksThroughADoor() throws Exception {
		view = phone.resume(10111, ",").gameView;
		// The painting hangs above the player: the look comes at once, without a walk.
		phone.tap(view, Phone.at(view, 220));
		// The player's x is still 400, so the look happened in place.
		assertEquals(400, view.player.position.x, 0);
		assertEquals(string(R.string.painting), text());

		phone.tap(view, Phone.at(view, 202));
		// Tapping the door sets a walk to x 40; walk() then carries the player through into the
		// trophy room.
		assertEquals(40, view.player.target.x, 1);
		walk();
		assertNotNull("the trophy room's door", Phone.find(view, 118));
		// A new room takes no action for its first second. The door the player came in by is
		// closed on this side, and says so where they stand.
		phone.frames(view, 10);
		phone.tap(view, Phone.at(view, 126));
		assertEquals(string(R.string.sarcasticClosed1), text());
	}

	@Test
	public void doubleTapRunsToTheMonkeyAndFindsTheHairpin() throws Exception {
		view = phone.resume(10109, ",").gameView;
		phone.doubleTap(view, Phone.at(view, 116));
		// A double tap sets the player's speed to twice its default; that doubled speed is the
		// run.
		assertEquals(2 * view.player.defaultSpeed, view.player.speed, 0);
		walk();
		assertEquals(string(R.string.hiddenHairpin), text());
		// Arriving at the monkey reveals the hairpin: object 115 now exists in the room and
		// carries the hairpin's description.
		assertEquals(string(R.string.hairpin), Phone.find(view, 115).description);
	}

	@Test
	public void longPressShowsTheActionMenuWithTheSatchel() throws Exception {
		// The satchel holds 214 and 113, so the menu's first two item slots show their bitmaps and
		// the third stays empty.
		view = phone.resume(10109, ",214,113,").gameView;
		phone.longPress(view, Phone.at(view, 118));
		View menu = Phone.popup();
		assertEquals(string(R.string.door), Phone.text(menu, R.id.txtChoose));
		for (int id : new int[] {R.id.btnExamine, R.id.btnPickup, R.id.btnUse, R.id.btnMenu})
			assertNotNull(((ImageView) menu.findViewById(id)).getDrawable());
		// assertSame requires the very bitmap objects of the satchel's first and second items, in
		// satchel order.
		assertSame(((Sprite) view.player.items.get(0)).getBitmap(), Phone.image(menu, R.id.btnItem1));
		assertSame(((Sprite) view.player.items.get(1)).getBitmap(), Phone.image(menu, R.id.btnItem2));
		assertNull(((ImageView) menu.findViewById(R.id.btnItem3)).getDrawable());
	}

	@Test
	public void pickUpPutsTheServietteInTheSatchelAndUnlocksTheMaid() throws Exception {
		view = phone.resume(10111, ",").gameView;
		Rect chair = Phone.onScreen(view, 205);
		// The press is aimed 15 pixels below the top of the chair's on-screen rectangle; Use with
		// no item then yields the servietteonchair message.
		phone.longPress(view, new PointF(chair.centerX(), chair.top + 15));
		phone.click(R.id.btnUse);
		walk();
		assertEquals(string(R.string.servietteonchair), text());

		// The serviette is fetched before the pickup, because once it is taken Phone.find returns
		// null for it.
		Sprite serviette = Phone.find(view, 217);
		pickUp(217);
		assertTrue(view.player.items.contains(serviette));
		assertNull(Phone.find(view, 217));
		// The tracker is queried by the maid achievement's enum ordinal.
		assertTrue(view.settings.getAchievementTracker().isUnlocked(Achievement.ACC_MAID.ordinal()));

		pickUp(215);
		assertEquals(string(R.string.sarcasticDisgusting1), text());
		// Object 215 is refused with a sarcastic reply, so the satchel still holds only the
		// serviette.
		assertEquals(1, view.player.items.size());
	}

	@Test
	public void whatCannotBeTakenGetsSarcasticReplies() throws Exception {
		view = phone.resume(10109, ",").gameView;
		// Each refusal has its own reply: the deer is out of reach, with its name put into the
		// format string; 106 is too big; 116 cannot be picked up.
		pickUp(101);
		assertEquals(String.format(string(R.string.sarcasticUnreach1), string(R.string.deer)), text());
		pickUp(106);
		assertEquals(string(R.string.sarcasticTooBig1), text());
		pickUp(116);
		assertEquals(string(R.string.sarcasticUnpickable1), text());
		assertEquals(0, view.player.items.size());
	}

	@Test
	public void theSatchelShowsTheRoomAndExaminesAnItem() throws Exception {
		view = phone.resume(10111, ",211,").gameView;
		// The first overlay object is the satchel button, read from GameView's private list by
		// reflection.
		Sprite button = (Sprite) ((List) Phone.field(view, "overlayObjects")).get(0);
		// The tap goes half the button's height above its position point, and the popup that opens
		// shows the room's description.
		phone.tap(view, new PointF(button.position.x, button.position.y - button.height / 2f));
		assertEquals(string(R.string.room10111desc), Phone.text(Phone.popup(), R.id.txtChoose));
		// The first item slot holds the spoon, the only item, and clicking it puts the spoon's
		// description in the message box.
		phone.click(R.id.btnItem1);
		assertEquals(string(R.string.spoondesc1), text());
	}

	@Test
	public void idleHintsComeAfterFortySecondsThenSooner() throws Exception {
		view = phone.resume(10109, ",").gameView;
		phone.tap(view, Phone.at(view, 107));
		// Idle spans: 39 s gives no hint, 41 s gives the first, and 30 s more gives the second, so
		// the second comes sooner than the first did.
		phone.idle(39000);
		phone.frames(view, 1);
		assertNotEquals(string(R.string.sarcasticIdle1), text());
		phone.idle(2000);
		phone.frames(view, 1);
		assertEquals(string(R.string.sarcasticIdle1), text());
		phone.idle(30000);
		phone.frames(view, 1);
		assertEquals(string(R.string.sarcasticIdle2), text());
	}

	@Test
	public void fiveMinutesBecomeHoursAndTheAxeOpensTheDoor() throws Exception {
		// The resumed game reads these saved keys, so the player starts at x 700, y 456.5, with
		// the axe 307 as the only satchel item.
		prefs.edit().putFloat("CEFSPlayerX", 700).putFloat("CEFSPlayerY", 456.5f).putInt("CEFSPlayerOX", 800).commit();
		view = phone.resume(10111, ",307,").gameView;
		phone.longPress(view, Phone.at(view, 203));
		// The first item slot holds the axe, so the axe is used on object 203.
		phone.click(R.id.btnItem1);
		walk();
		assertEquals(string(R.string.only5minutes), text());
		// Frames run while the first message stays, at most 100 (5 s), and one more frame lets the
		// next message take its place.
		for (int i = 0; i < 100 && text().equals(string(R.string.only5minutes)); i++)
			phone.frames(view, 1);
		phone.frames(view, 1);
		assertEquals(string(R.string.hourslater), text());
		assertTrue(view.messageBox.isSpecialShowing());
		for (int i = 0; i < 100 && text().equals(string(R.string.hourslater)); i++)
			phone.frames(view, 1);
		assertEquals(string(R.string.easier), text());
		// After the third message, object 203 stands open and the axe has left the satchel.
		assertTrue(Phone.open(view, 203));
		assertEquals(0, view.player.items.size());
	}
}
