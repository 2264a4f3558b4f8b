package com.evtenia.escapefromsasgris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.evtenia.escapefromsasgris.sprite.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game screen as New Game opens it: loading, the room, the player, the intro, the tick, music, the banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {
	private final Phone phone = new Phone();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static Field field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static Object read(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	private String string(String name) {
		return RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(name, "string", RuntimeEnvironment.getApplication().getPackageName()));
	}

	@Test
	public void newGameLoadsToStep100WithRoom10109ItsPlayerAndTheSatchelAtTheLeft() throws Exception {
		prefs.edit().putInt("prefIntro", 6).commit(); // the intro seen before: the room shows at once
		GameView view = phone.game(2, 0).gameView;

		// Each frame runs one loading step and shows its percentage and its initperc text.
		List<String> shown = new ArrayList<>();
		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				shown.add(text);
				super.drawText(text, x, y, paint);
			}
		};
		String[] steps = {"00", "10", "20", "35", "40", "50", "60", "70", "80", "81", "82", "83", "84", "85", "86", "87", "88", "89", "90", "91"};
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			view.draw(canvas);
			phone.idle(50);
			int next = i < 19 ? Integer.parseInt(steps[i + 1]) : 100;
			expected.addAll(Arrays.asList(string("loading") + ": " + next + "%", string("initializing") + ": " + string("initperc" + steps[i]) + "..."));
		}
		assertEquals(expected, shown);
		assertEquals(100, read(view, "initStep"));
		assertEquals(10109, read(view, "currentRoom"));
		int level = prefs.getInt("prefVarSch", 0);
		assertTrue(level >= 1 && level <= 3);

		// The room's sprites are cut from the sheets, the player from res5.dat for avatar 2.
		assertTrue(view.sceneObjects.size() > 10 && view.sceneObjects.contains(view.player));
		for (Object sprite : view.sceneObjects) {
			assertNotNull(((Sprite) sprite).getCurrentFrame());
		}
		Sprite satchel = (Sprite) ((List<?>) read(view, "overlayObjects")).get(0);
		assertEquals("ButtonSatchel", satchel.name);

		// Scrolled half a screen, the room moves while the satchel and the player stay where they are.
		field(view, "scrollOffset").set(view, 400);
		Bitmap frame = Phone.draw(view);
		// Avatar 2's row of res5.dat: the player's frames 33 wide from y 67, the satchel button at (396, 97).
		Bitmap res5 = BitmapFactory.decodeStream(view.getResources().getAssets().open("res5.dat"));
		assertEquals(res5.getPixel(396, 97), frame.getPixel(1, (int) (satchel.position.y - satchel.height / 2)));
		assertEquals(res5.getPixel(33 * view.player.getFrameIndex() + 16, 99),
				frame.getPixel((int) view.player.position.x, (int) (view.player.position.y - view.player.height / 2)));
		Bitmap room = BitmapFactory.decodeResource(view.getResources(), R.drawable.room010109);
		assertEquals(room.getPixel(0, 0), frame.getPixel(790, 470));
	}

	@Test
	public void theTickMovesThePlayerAndTheRoomMusicPlays() throws Exception {
		prefs.edit().putInt("prefIntro", 6).commit();
		GameView view = phone.game(1, 21).gameView;

		Object music = read(view, "musicPlayer");
		assertTrue(((MediaPlayer) read(music, "player")).isPlaying());
		assertEquals(0, read(music, "trackIndex"));

		PointF start = new PointF(view.player.position.x, view.player.position.y);
		view.player.setTarget(start.x - 200, start.y);
		phone.frames(view, 10);
		assertTrue(view.player.position.x < start.x && view.player.position.x > start.x - 200);
	}

	@Test
	public void theIntroRunsOnceAndIsSaved() throws Exception {
		GameView view = phone.game(1, 20).gameView;

		// Each message stays up for its reading time, then the room fades in and the intro is saved.
		List<String> said = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 120000; prefs.getInt("prefIntro", 0) == 0 && System.currentTimeMillis() < end; ) {
			phone.frames(view, 1);
			if (!view.messageBox.getText().isEmpty() && !said.contains(view.messageBox.getText())) {
				said.add(view.messageBox.getText());
			}
		}
		assertEquals(6, prefs.getInt("prefIntro", 0));
		int level = prefs.getInt("prefVarSch", 0);
		assertEquals(Arrays.asList(string("intromsg1"), string("intromsg2"), string("intromsg" + (level + 2)), string("intromsg6")), said);

		// The next start keeps the level and shows no intro.
		view = phone.game(1, 22).gameView;
		assertEquals(level, view.settings.currentLevel);
		assertEquals("", view.messageBox.getText());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void theBannerSizeReachesOnAdMeasured() throws Exception {
		GameView view = phone.game(1, 21).gameView;
		Object bubble = view.messageBox;
		assertEquals(110, read(bubble, "hintBaseline"));

		// The stand-in reports the banner loaded 2 s after the request; its 50 dp height widens the bubble.
		phone.idle(1000);
		assertEquals((100 + 2) * 2, read(bubble, "hintBaseline"));
	}

	@Test
	public void everyRoomBuildsWhenEnteredThroughItsDoors() throws Exception {
		prefs.edit().putInt("prefIntro", 6).commit();
		GameView view = phone.game(1, 21).gameView;

		// From 10109 through the doors to every room: a door passed sets the room to enter, and the
		// tick enters it once the player stands still.
		int[] rooms = {10111, 10112, 10113, 10114, 10117, 10118, 10116, 10120, 10122, 10123, 10124,
				10126, 10128, 10130, 10128, 10132, 10134, 10136, 10138, 10140, 10142, 10107};
		for (int room : rooms) {
			field(view, "pendingRoom").set(view, room);
			phone.frames(view, 2);
			assertEquals(room, read(view, "currentRoom"));
			assertTrue(view.sceneObjects.size() > 1);
			for (Object sprite : view.sceneObjects) {
				assertNotNull(room + ": " + ((Sprite) sprite).id, ((Sprite) sprite).getCurrentFrame());
			}
		}
	}
}
