/*
 * Opens each popup the game shows over its view, then checks what it displays, the sounds it plays
 * and the achievements it unlocks. Tests resume saved rooms, reach into private fields and methods
 * by reflection through Phone, and let time pass with phone.idle or drawn frames. The helpers tell
 * which popup is open by a view id that only that popup contains. Several tests seed the default
 * preferences before the resume, so the game reads them at start: a saved player position, total
 * play time or the achievement list.
 */
package com.evtenia.escapefromsasgris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.evtenia.escapefromsasgris.settings.Preferences;
import com.evtenia.libraries.achievements.NextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.function.BooleanSupplier;

/**
 * The popups over the game: option menu, zoom, musical keyboard, comic and achievements. The app's
 * classes are instrumented so that their clock is the phone's: the popups' timers and the time
 * rules then run as the phone's time passes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.evtenia")
public class PopupsTest {
	private final Phone phone = new Phone();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Long-presses the object and picks the given button of its action menu. */
	private void menuOn(GameView game, int id, int button) throws Exception {
		phone.longPress(game, Phone.at(game, id));
		phone.click(button);
	}

	private void back(GameActivity game) {
		// Only the key-down is sent, and it opens the option menu; 100 ms of idle time let the
		// dialog appear before it is inspected.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		phone.idle(100);
	}

	private boolean shows(int id) {
		// A popup is recognised by a view only it contains, such as btnTrophies for the option
		// menu or imgZoom for the zoom.
		return Phone.popup() != null && Phone.popup().findViewById(id) != null;
	}

	/** The name in the achievement popup, or null when none shows. */
	private String achievementShown() {
		// txtName belongs to the achievement popup, so any other popup, or none, gives null.
		return shows(R.id.txtName) ? Phone.text(Phone.popup(), R.id.txtName) : null;
	}

	/** Examines the room's object, as completeAction does on arrival. */
	private static void examine(GameView view, int id) throws Exception {
		// examineItemAt takes the player, the scene list and the object's index in that list.
		Phone.call(view, "examineItemAt", view.player, view.sceneObjects, view.sceneObjects.indexOf(Phone.find(view, id)));
	}

	/** Draws frames until the condition holds; false when it does not in the given frames. */
	private boolean framesUntil(View view, int maxFrames, BooleanSupplier condition) {
		for (int i = 0; i < maxFrames; i++) {
			// The condition is checked before each frame, so one that already holds returns true
			// without drawing. After the last frame it is checked once more. At 50 ms a frame, 300
			// frames allow 15 s.
			if (condition.getAsBoolean()) {
				return true;
			}
			phone.frames(view, 1);
		}
		return condition.getAsBoolean();
	}

	/** The sound pool of a SoundEffectPlayer. */
	private static ShadowSoundPool pool(Object player) throws Exception {
		// The private soundPool field is read by reflection and its Robolectric shadow returned,
		// which records each resource played.
		return shadowOf((SoundPool) Phone.field(player, "soundPool"));
	}

	private static int id(String type, String name) {
		// Builds ids such as btnKeyDo4 or gmpn0do4 from names; getIdentifier gives 0 when no
		// resource has that name.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, "com.evtenia.escapefromsasgris");
	}

	@Test
	public void optionMenuFromBackOrTheActionMenuResumesShowsTrophiesAndSettingsAndExits() throws Exception {
		GameActivity game = phone.resume(10111, "");

		back(game);
		assertTrue(shows(R.id.btnTrophies));
		// In the option menu, btnExamineZoom resumes play and closes the menu.
		phone.click(R.id.btnExamineZoom);
		assertNull(Phone.popup());

		// The satchel button opens the action menu, whose Menu button opens the option menu.
		phone.tap(game.gameView, new PointF(20, 85));
		assertTrue(shows(R.id.btnMenu));
		phone.click(R.id.btnMenu);
		phone.click(R.id.btnTrophies);
		assertTrue(phone.follow(500) instanceof NextActivity);
		// phone.back returns to the game, so back() can open the option menu again.
		phone.back();

		back(game);
		phone.click(R.id.btnSettings);
		assertTrue(phone.follow(500) instanceof Preferences);
		phone.back();

		back(game);
		// statTotalTime is removed first, so the assert shows that Exit itself writes the play
		// time before the activity finishes.
		prefs.edit().remove("statTotalTime").commit();
		phone.click(R.id.btnExitZoom);
		assertTrue(prefs.contains("statTotalTime"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void settingsChangedFromTheOptionMenuReachTheRunningGame() throws Exception {
		GameActivity game = phone.resume(10111, "");
		back(game);
		phone.click(R.id.btnSettings);
		Preferences settings = (Preferences) phone.follow(500);
		((SeekBar) settings.findViewById(R.id.skbFx)).setProgress(10);
		((CheckBox) settings.findViewById(R.id.chkVibration)).performClick();
		// Back reaches the settings screen as a full key press, down then up. phone.back then
		// returns to the game, whose settings now carry volume 10 and vibration off.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		phone.back();
		assertEquals(10, game.gameView.settings.fxVolume);
		assertFalse(game.gameView.settings.vibrationEnabled);
	}

	@Test
	public void examiningAPaintingZoomsWithItsTextForAWhileTheExamineButtonShowsItAgainBackAndExitClose() throws Exception {
		GameActivity game = phone.resume(10111, "");
		PointF painting = Phone.at(game.gameView, 220);

		// A double tap on the painting opens its zoom, drawn with the painting's text over it.
		phone.doubleTap(game.gameView, painting);
		View zoom = Phone.popup();
		assertNotNull(zoom.findViewById(R.id.imgZoom));
		Bitmap withText = Phone.image(zoom, R.id.imgZoom);
		// The text lasts the time that the speech bubble gives it: at least 3 s.
		phone.idle(2000);
		// At 2 s the image still equals the first capture; one second later it differs, so the
		// text has gone.
		assertTrue(withText.sameAs(Phone.image(zoom, R.id.imgZoom)));
		phone.idle(1000);
		Bitmap plain = Phone.image(zoom, R.id.imgZoom);
		assertFalse(withText.sameAs(plain));

		phone.click(R.id.btnExamineZoom);
		// The examine button draws the text again, so the image no longer equals the plain one.
		assertFalse(plain.sameAs(Phone.image(zoom, R.id.imgZoom)));
		back(game);
		assertNull(Phone.popup());

		phone.idle(300);
		phone.doubleTap(game.gameView, painting);
		assertTrue(shows(R.id.imgZoom));
		// Exit closes the zoom just as back does.
		phone.click(R.id.btnExitZoom);
		assertNull(Phone.popup());
	}

	@Test
	public void readingEveryTextOfTenPaintingsEarnsTheArtCritic() throws Exception {
		GameActivity game = phone.resume(10116, "");
		GameView view = game.gameView;

		// Ids 803 to 812 are the ten paintings.
		for (int id = 803; id <= 812; id++) {
			phone.doubleTap(view, Phone.at(view, id));
			assertTrue("zoom of " + id, framesUntil(view, 300, () -> shows(R.id.imgZoom)));
			// A painting has one text: the examine button reads it to the end.
			phone.click(R.id.btnExamineZoom);
			// The zoom of the last painting is left open, so the achievement is checked right
			// after the tenth text; for the first nine, none may show.
			if (id < 812) {
				assertNull(achievementShown());
				phone.click(R.id.btnExitZoom);
			}
		}
		assertEquals("Art critic", achievementShown());
	}

	@Test
	public void thePianoPreloadsItsSoundsShowsTheScorePlaysTheKeysAndTheRightTuneOpensItsKeyAndEarnsTheMusician() throws Exception {
		// The saved position puts the player at x 1100 in room 10117, with the score 822 in the
		// satchel.
		prefs.edit().putFloat("CEFSPlayerX", 1100).putFloat("CEFSPlayerY", 456.5f).putInt("CEFSPlayerOX", 800).commit();
		GameActivity game = phone.resume(10117, ",822,");
		GameView view = game.gameView;

		menuOn(view, 912, R.id.btnUse);
		assertTrue(framesUntil(view, 300, () -> shows(R.id.lblMusicSeq)));
		// The latest dialog is the please-wait progress dialog shown while the piano's sounds
		// load.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pleasewait),
				shadowOf((ProgressDialog) wait).getMessage().toString());
		// Real 50 ms sleeps alternate with 50 ms of phone idle time, up to 100 rounds, until the
		// dialog closes; the assert below catches one that stays.
		for (int i = 0; i < 100 && wait.isShowing(); i++) {
			Thread.sleep(50);
			phone.idle(50);
		}
		assertFalse(wait.isShowing());

		View keys = Phone.popup();
		// The score 822 in the satchel shows the level's score over the staff.
		Bitmap staff = BitmapFactory.decodeResource(game.getResources(), R.drawable.menu1h);
		assertFalse(staff.sameAs(Phone.image(keys, R.id.imgMusicalScore)));
		// The row of eight keys is centred, the sharps placed over it.
		View first = keys.findViewById(R.id.btnKeyDo4);
		// The row is centred in 800 px: with keys 80 px wide, the first key's left is (800 - 640)
		// / 2 = 80.
		assertEquals((800 - 8 * first.getWidth()) / 2, first.getLeft());
		// The sharp starts half the sum of the two widths past the first key's left: key 80 and
		// sharp 40 give 80 + 60 = 140.
		assertEquals(first.getLeft() + (keys.findViewById(R.id.btnKeyDo4Diesis).getWidth() + first.getWidth()) / 2,
				keys.findViewById(R.id.btnKeyDo4Diesis).getLeft());

		// The pool checked is that of the popup manager's sound player, reached through two
		// private fields.
		ShadowSoundPool sounds = pool(Phone.field(Phone.field(view, "popupManager"), "soundPlayer"));
		// Twelve notes, then level 1's tune for the piano: SI LA DO SOL DO RE MI FA.
		String[] played = { "Do4", "Re4", "Mi4", "Fa4", "Sol4", "La4", "Si4", "Do5", "Do4", "Re4", "Mi4", "Fa4",
				"Si4", "La4", "Do4", "Sol4", "Do5", "Re4", "Mi4", "Fa4" };
		for (int i = 0; i < played.length; i++) {
			View key = keys.findViewById(id("id", "btnKey" + played[i]));
			// Each key is pressed and released at (10, 10) inside it.
			phone.touch(key, MotionEvent.ACTION_DOWN, new PointF(10, 10));
			phone.touch(key, MotionEvent.ACTION_UP, new PointF(10, 10));
			// The pool must have played the raw resource named gmpn0 plus the note in lower case,
			// for example gmpn0do4.
			assertTrue(played[i], sounds.wasResourcePlayed(id("raw", "gmpn0" + played[i].toLowerCase())));
			// At index 18, seven notes of the tune are in. The label shows the last eight notes
			// played, the warm-up's Fa4 then SI LA DO SOL DO RE MI, without octave numbers, and
			// object 915 is still closed.
			if (i == 18) {
				assertEquals("FA-SI-LA-DO-SOL-DO-RE-MI", Phone.text(keys, R.id.lblMusicSeq));
				assertFalse(Phone.open(view, 915));
			}
		}
		// After the final FA, 200 ms pass. Object 915 then opens, the keys close and Musician
		// shows.
		phone.idle(200);

		assertTrue(Phone.open(view, 915));
		assertFalse(keys.isShown());
		assertEquals("Musician", achievementShown());
	}

	@Test
	public void withoutTheScoreTheCelloShowsTheStaffAndItsFourKeysPlayAllSevenNotesByTheirHalves() throws Exception {
		prefs.edit().putFloat("CEFSPlayerX", 1100).putFloat("CEFSPlayerY", 456.5f).putInt("CEFSPlayerOX", 800).commit();
		GameActivity game = phone.resume(10117, "");
		GameView view = game.gameView;

		// Object 907 is the cello, used with no score in the satchel.
		menuOn(view, 907, R.id.btnUse);
		assertTrue(framesUntil(view, 300, () -> shows(R.id.lblMusicSeq)));
		View keys = Phone.popup();
		Bitmap staff = BitmapFactory.decodeResource(game.getResources(), R.drawable.menu1h);
		// Without the score, the staff shows unchanged.
		assertTrue(staff.sameAs(Phone.image(keys, R.id.imgMusicalScore)));
		assertEquals(View.GONE, keys.findViewById(R.id.btnKeyFa4Diesis).getVisibility());

		// Each key plays one note on its upper half and another on its lower half.
		for (String note : new String[] { "Mi4", "Fa4", "Sol4", "La4" }) {
			View key = keys.findViewById(id("id", "btnKey" + note));
			// The upper half is touched first at y 5, then the lower half at height minus 5. So
			// Mi4 gives RE then FA, Fa4 LA then DO, Sol4 MI then SOL, and La4 SI then RE.
			for (float y : new float[] { 5, key.getHeight() - 5 }) {
				phone.touch(key, MotionEvent.ACTION_DOWN, new PointF(10, y));
				phone.touch(key, MotionEvent.ACTION_UP, new PointF(10, y));
			}
		}
		assertEquals("RE-FA-LA-DO-MI-SOL-SI-RE", Phone.text(keys, R.id.lblMusicSeq));
	}

	@Test
	public void theBarrelWithItsIngredientsExplodesInTheComicWithItsSoundAndEarnsTheDynamiter() throws Exception {
		// In satchel order: oil 830, serviette 217, flint 405, spoon 211.
		GameActivity game = phone.resume(10120, ",830,217,405,211,");
		GameView view = game.gameView;

		// The oil, the serviette and the flint go into the barrel, then the spoon stirs it.
		for (int i = 0; i < 4; i++) {
			// Each use empties the first satchel slot, so btnItem1 holds the next ingredient on
			// every pass. The walk to the barrel is drawn until it ends, and two more frames let
			// the action finish.
			menuOn(view, 1104, R.id.btnItem1);
			assertTrue(framesUntil(view, 300, () -> view.player.target == null));
			phone.frames(view, 2);
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.donttry), view.messageBox.getText());
		// While that message shows, object 1101 stays closed.
		assertFalse(Phone.open(view, 1101));

		// The comic comes when that message goes.
		assertTrue(framesUntil(view, 300, () -> shows(R.id.imgCover1)));
		View comic = Phone.popup();
		ShadowSoundPool sounds = pool(Phone.field(Phone.field(view, "popupManager"), "soundPlayer"));
		// Earlier sounds are cleared, so only the comic's playbacks are counted.
		sounds.clearPlayed();
		// Each second one more cover hides: all four visible at second 0, none at second 4.
		String[] covers = { "VVVV", "-VVV", "--VV", "---V", "----" };
		for (int second = 0; second < 5; second++) {
			StringBuilder seen = new StringBuilder();
			for (int c = 1; c <= 4; c++) {
				seen.append(comic.findViewById(id("id", "imgCover" + c)).getVisibility() == View.VISIBLE ? "V" : "-");
			}
			assertEquals("second " + second, covers[second], seen.toString());
			// The explosion sounds with the fourth panel.
			assertEquals(second >= 3, sounds.wasResourcePlayed(R.raw.explosionmedium));
			phone.idle(1000);
		}
		// After five seconds the comic still shows and no achievement has appeared.
		assertTrue(comic.isShown());
		assertNull(achievementShown());
		// After 1.2 s more, 6.2 s in all, the comic has closed, and only then does the Dynamiter
		// show.
		phone.idle(1200);
		assertFalse(comic.isShown());
		// Once, as the panel changes, not on each of its ticks.
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.explosionmedium).size());
		assertEquals("Dynamiter", achievementShown());
		assertTrue(Phone.open(view, 1101));
	}

	@Test
	public void anUnlockShowsThePopupWithItsSoundForFourSecondsSavesItAndTheTrophiesListShowsItsDate() throws Exception {
		// Ten minutes played in earlier sessions: leaving the room earns the Wanderer.
		prefs.edit().putLong("statTotalTime", 600000).commit();
		GameActivity game = phone.resume(10111, "");
		phone.tap(game.gameView, Phone.at(game.gameView, 202));

		assertTrue(framesUntil(game.gameView, 300, () -> achievementShown() != null));
		View popup = Phone.popup();
		assertEquals("Wanderer", Phone.text(popup, R.id.txtName));
		assertEquals("Played for ten minutes.", Phone.text(popup, R.id.txtDescription));
		// The unlock sound plays through the sound player of the achievement popup's notifier.
		assertTrue(pool(Phone.field(Phone.field(game.gameView.settings.achievementPopup, "notifier"), "soundPlayer")).wasResourcePlayed(R.raw.wow));
		// The saved list is pipe-separated; entry 10, the Wanderer's, is filled once the unlock is
		// saved.
		assertFalse(prefs.getString("prefAchievements", "").split("\\|")[10].isEmpty());

		// The popup still shows at 3.7 s and has gone at 4.1 s.
		phone.idle(3700);
		assertTrue(popup.isShown());
		phone.idle(400);
		assertFalse(popup.isShown());

		back(game);
		phone.click(R.id.btnTrophies);
		// The trophies activity's content holds a list whose first child is the container of rows.
		ViewGroup list = (ViewGroup) ((ViewGroup) phone.follow(500).findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup rows = (ViewGroup) list.getChildAt(0);
		// Row 9 is the Wanderer, with its date filled; row 16 shows an empty date.
		assertEquals("Wanderer", Phone.text(rows.getChildAt(9), R.id.txtName));
		assertFalse(Phone.text(rows.getChildAt(9), R.id.txtDateTime).isEmpty());
		assertEquals("", Phone.text(rows.getChildAt(16), R.id.txtDateTime));
	}

	@Test
	public void halfAnHourGivesTheUnemployedOnceTheWandererIsEarnedAndTheLostComesWhenTheIdleHintsWrap() throws Exception {
		// 1800000 ms is thirty minutes, and entry 10 of the list already holds a date, so the
		// Wanderer counts as earned.
		prefs.edit().putLong("statTotalTime", 1800000)
				.putString("prefAchievements", "||||||||||2026/01/01 10:00|||||||||||").commit();
		GameActivity game = phone.resume(10111, "");
		phone.tap(game.gameView, Phone.at(game.gameView, 202));

		assertTrue(framesUntil(game.gameView, 300, () -> achievementShown() != null));
		assertEquals("Unemployed", achievementShown());

		// From the last touch, 23 idle hints come in 290 s; the 24th starts them again.
		phone.idle(4500);
		phone.tap(game.gameView, new PointF(400, 20));
		phone.idle(290000);
		assertNull(achievementShown());
		// 290 s gives no popup; 302 s gives Lost.
		phone.idle(12000);
		assertEquals("Lost", achievementShown());
	}

	@Test
	public void firingTheBombardTenTimesEarnsTheShooter() throws Exception {
		// The saved position starts the player at x 500 in room 10120.
		prefs.edit().putFloat("CEFSPlayerX", 500).putFloat("CEFSPlayerY", 456.5f).putInt("CEFSPlayerOX", 600).commit();
		GameActivity game = phone.resume(10120, "");
		GameView view = game.gameView;

		for (int shot = 1; shot <= 10; shot++) {
			// No popup shows before any of the ten shots, so the Shooter comes with the tenth and
			// not before.
			assertNull(achievementShown());
			menuOn(view, 1108, R.id.btnUse);
			assertTrue(framesUntil(view, 300, () -> view.player.target == null));
			phone.frames(view, 2);
		}
		assertEquals("Shooter", achievementShown());
	}

	@Test
	public void aVisitToTheLibraryCutShortCountsItsBooksAgainOnTheNext() throws Exception {
		GameActivity game = phone.resume(10128, ",1503,");
		GameView view = game.gameView;
		int[] books = { 1603, 1604, 1605, 1606, 1607, 1608, 1609, 1611, 1614, 1615, 1616, 1617, 1618, 1619, 1620,
				1621, 1622, 1623, 1624, 1628 };
		// Only the first ten books are examined before leaving.
		for (int i = 0; i < 10; i++) {
			examine(view, books[i]);
		}
		// Out to 10126, whose door back the silver key opens.
		phone.leaveThrough(view, 1601);
		// The silver key 1503 is used on door 1502 in room 10126.
		Phone.use(view, 1502, 1503);
		phone.leaveThrough(view, 1502);
		assertEquals(10128, Phone.field(view, "currentRoom"));
		for (int book : books) {
			// No popup shows before any book of this visit, so the Librarian comes only after the
			// twentieth.
			assertNull(achievementShown());
			examine(view, book);
			phone.frames(view, 2);
		}
		assertEquals("Librarian", achievementShown());
	}

	@Test
	public void readingTwentyBooksEachCountedOnceEarnsTheLibrarian() throws Exception {
		GameActivity game = phone.resume(10128, "");
		GameView view = game.gameView;

		// The first book is read twice; it counts once.
		int[] books = { 1603, 1603, 1604, 1605, 1606, 1607, 1608, 1609, 1611, 1614, 1615, 1616, 1617, 1618, 1619,
				1620, 1621, 1622, 1623, 1624, 1628 };
		for (int book : books) {
			assertNull(achievementShown());
			Rect shelf = Phone.onScreen(view, book);
			// The double tap lands 15 pixels below the top of the shelf's on-screen rectangle.
			phone.doubleTap(view, new PointF(shelf.centerX(), shelf.top + 15));
			assertTrue(framesUntil(view, 300, () -> view.player.target == null));
			// The camera follows the player to rest before the next shelf is looked for on screen.
			phone.frames(view, 25);
		}
		// 1603 is pressed twice, 21 presses in all. No popup shows before the 21st, so the repeat
		// did not bring the count to twenty.
		assertEquals("Librarian", achievementShown());
	}
}
