package com.evtenia.escapefromsasgris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtenia.escapefromsasgris.a.Achievement;
import com.evtenia.escapefromsasgris.sprite.DoorSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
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
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private GameView view;
	private long downAt;

	/** Continues a saved game in the given room, its intro seen, on level 1, with the given satchel. */
	private void play(int room, String satchel) throws Exception {
		view = phone.resume(room, satchel).gameView;
	}

	private Object field(String name) throws Exception {
		Field field = GameView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(view);
	}

	private int scroll() throws Exception {
		return (Integer) field("scrollOffset");
	}

	private Sprite sprite(int stage) {
		return Phone.find(view, stage);
	}

	/** The middle of the sprite's picture on the screen. */
	private float[] at(int stage) throws Exception {
		Sprite s = sprite(stage);
		return new float[] {s.position.x - scroll(), s.position.y - s.height / 2f};
	}

	private void touch(int action, float[] p) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downAt = now;
		view.dispatchTouchEvent(MotionEvent.obtain(downAt, now, action, p[0], p[1], 0));
	}

	private void tap(float[] p) {
		touch(MotionEvent.ACTION_DOWN, p);
		phone.frames(view, 1);
		touch(MotionEvent.ACTION_UP, p);
		phone.frames(view, 8);
	}

	private void doubleTap(float[] p) {
		touch(MotionEvent.ACTION_DOWN, p);
		phone.frames(view, 1);
		touch(MotionEvent.ACTION_UP, p);
		phone.frames(view, 2);
		touch(MotionEvent.ACTION_DOWN, p);
		phone.frames(view, 1);
		touch(MotionEvent.ACTION_UP, p);
		phone.frames(view, 8);
	}

	private void longPress(float[] p) {
		touch(MotionEvent.ACTION_DOWN, p);
		phone.frames(view, 14);
		touch(MotionEvent.ACTION_UP, p);
		phone.frames(view, 2);
	}

	/** Draws frames until the player stands still, then a few more for what follows. */
	private void walk() {
		for (int i = 0; i < 300 && view.player.target != null; i++)
			phone.frames(view, 1);
		phone.frames(view, 12);
	}

	private View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup.getContentView() : null;
	}

	private void click(int id) {
		popup().findViewById(id).performClick();
		phone.frames(view, 2);
	}

	private void pickUp(float[] p) {
		longPress(p);
		click(R.id.btnPickup);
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
		assertEquals(string(R.string.intromsg1), text());
		tap(new float[] {700, 440});
		assertNull(view.player.target);

		for (int i = 0; i < 600 && prefs.getInt("prefIntro", 0) != 6; i++)
			phone.frames(view, 1);
		assertEquals(6, prefs.getInt("prefIntro", 0));
		tap(new float[] {700, 440});
		assertEquals(700, view.player.target.x, 1);
	}

	@Test
	public void singleTapLooksBesideThePlayerAndWalksThroughADoor() throws Exception {
		play(10111, ",");
		// The painting hangs above the player: the look comes at once, without a walk.
		tap(at(220));
		assertEquals(400, view.player.position.x, 0);
		assertEquals(string(R.string.painting), text());

		tap(at(202));
		assertEquals(40, view.player.target.x, 1);
		walk();
		assertNotNull("the trophy room's door", sprite(118));
		// A new room takes no action for its first second. The door the player came in by is
		// closed on this side, and says so where they stand.
		phone.frames(view, 10);
		tap(at(126));
		assertEquals(string(R.string.sarcasticClosed1), text());
	}

	@Test
	public void doubleTapRunsToTheMonkeyAndFindsTheHairpin() throws Exception {
		play(10109, ",");
		doubleTap(at(116));
		assertEquals(2 * view.player.defaultSpeed, view.player.speed, 0);
		walk();
		assertEquals(string(R.string.hiddenHairpin), text());
		assertEquals(string(R.string.hairpin), sprite(115).description);
	}

	@Test
	public void longPressShowsTheActionMenuWithTheSatchel() throws Exception {
		play(10109, ",214,113,");
		longPress(at(118));
		View menu = popup();
		assertEquals(string(R.string.door), ((TextView) menu.findViewById(R.id.txtChoose)).getText().toString());
		for (int id : new int[] {R.id.btnExamine, R.id.btnPickup, R.id.btnUse, R.id.btnMenu})
			assertNotNull(((ImageView) menu.findViewById(id)).getDrawable());
		assertSame(((Sprite) view.player.items.get(0)).getBitmap(), ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.btnItem1)).getDrawable()).getBitmap());
		assertSame(((Sprite) view.player.items.get(1)).getBitmap(), ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.btnItem2)).getDrawable()).getBitmap());
		assertNull(((ImageView) menu.findViewById(R.id.btnItem3)).getDrawable());
	}

	@Test
	public void pickUpPutsTheServietteInTheSatchelAndUnlocksTheMaid() throws Exception {
		play(10111, ",");
		Sprite chair = sprite(205);
		longPress(new float[] {chair.position.x - scroll(), chair.getBounds().top + 15});
		click(R.id.btnUse);
		walk();
		assertEquals(string(R.string.servietteonchair), text());

		Sprite serviette = sprite(217);
		pickUp(at(217));
		assertTrue(view.player.items.contains(serviette));
		assertNull(sprite(217));
		assertTrue(view.settings.getAchievementTracker().isUnlocked(Achievement.ACC_MAID.ordinal()));

		pickUp(at(215));
		assertEquals(string(R.string.sarcasticDisgusting1), text());
		assertEquals(1, view.player.items.size());
	}

	@Test
	public void whatCannotBeTakenGetsSarcasticReplies() throws Exception {
		play(10109, ",");
		pickUp(at(101));
		assertEquals(String.format(string(R.string.sarcasticUnreach1), string(R.string.deer)), text());
		pickUp(at(106));
		assertEquals(string(R.string.sarcasticTooBig1), text());
		pickUp(at(116));
		assertEquals(string(R.string.sarcasticUnpickable1), text());
		assertEquals(0, view.player.items.size());
	}

	@Test
	public void usingTheKeyOnTheDoorRunsTheRoomsPuzzle() throws Exception {
		play(10109, ",214,");
		longPress(at(118));
		click(R.id.btnItem1);
		walk();
		assertTrue(((DoorSprite) sprite(118)).open);
		assertEquals(0, view.player.items.size());
	}

	@Test
	public void theSatchelShowsTheRoomAndExaminesAnItem() throws Exception {
		play(10111, ",211,");
		Sprite button = (Sprite) ((List) field("overlayObjects")).get(0);
		tap(new float[] {button.position.x, button.position.y - button.height / 2f});
		assertEquals(string(R.string.room10111desc), ((TextView) popup().findViewById(R.id.txtChoose)).getText().toString());
		click(R.id.btnItem1);
		assertEquals(string(R.string.spoondesc1), text());
	}

	@Test
	public void idleHintsComeAfterFortySecondsThenSooner() throws Exception {
		play(10109, ",");
		tap(at(107));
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
	public void fiveMinutesBecomeHoursAndTheLaceOpensTheDoor() throws Exception {
		prefs.edit().putFloat("CEFSPlayerX", 700).putFloat("CEFSPlayerY", 456.5f).putInt("CEFSPlayerOX", 800).commit();
		play(10111, ",307,");
		longPress(at(203));
		click(R.id.btnItem1);
		walk();
		assertEquals(string(R.string.only5minutes), text());
		for (int i = 0; i < 100 && text().equals(string(R.string.only5minutes)); i++)
			phone.frames(view, 1);
		phone.frames(view, 1);
		assertEquals(string(R.string.hourslater), text());
		assertTrue(view.messageBox.isSpecialShowing());
		for (int i = 0; i < 100 && text().equals(string(R.string.hourslater)); i++)
			phone.frames(view, 1);
		assertEquals(string(R.string.easier), text());
		assertTrue(((DoorSprite) sprite(203)).open);
		assertEquals(0, view.player.items.size());
	}

	@Test
	public void dontTryHandsOnToOpenTheBarrelAndTheDoor() throws Exception {
		play(10120, ",830,217,405,211,");
		// The oil, the serviette and the flint go into the barrel; then the spoon.
		for (int i = 0; i < 4; i++) {
			longPress(at(1104));
			click(R.id.btnItem1);
			walk();
		}
		assertEquals(string(R.string.donttry), text());
		assertFalse(((DoorSprite) sprite(1101)).open);
		phone.frames(view, 80);
		assertTrue(((DoorSprite) sprite(1101)).open);
		assertTrue(((DoorSprite) sprite(1104)).open);
	}
}
