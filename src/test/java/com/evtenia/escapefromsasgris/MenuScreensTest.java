/*
 * Drives the title menu and the screens it opens through the Phone helper under Robolectric,
 * checking what a player sees and what gets stored. Each test first seeds the default
 * SharedPreferences, because the menu, settings and trophy screens read them when created. It then
 * starts a screen, lets main-looper time pass with phone.idle or follows the intent the screen
 * asked for, and asserts on views, shadows and saved preferences. Timed behaviour is checked two
 * ways: with looper time for posted work such as the delayed menu music, and with real sleeps
 * where the code reads the wall clock or works on its own thread.
 */
package com.evtenia.escapefromsasgris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtenia.escapefromsasgris.settings.GameSettings;
import com.evtenia.escapefromsasgris.settings.Preferences;
import com.evtenia.libraries.ViewIds;
import com.evtenia.libraries.achievements.AchievementTracker;
import com.evtenia.libraries.achievements.NextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	private final Phone phone = new Phone();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Sends a full back-key press, a down event then an up event, straight to the screen;
	 * Phone.back differs, as it only hands the finished screen's result to the one below.
	 */
	private static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void titleMenuFadesByProgressLoopsItsMusicAndBackLeavesTheApp() throws Exception {
		// Completion 40 should show as a background alpha of 0.4, and music volume 30 should reach
		// the player as 0.3.
		prefs.edit().putInt("prefCompleted", 40).putInt("prefVolumeMusic", 30).commit();
		phone.start(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
		// The splash screen asks for the menu within 5 s of looper time; follow polls in 50 ms
		// steps.
		MenuActivity menu = (MenuActivity) phone.follow(5000);

		ImageView background = (ImageView) menu.findViewById(R.id.imgBackground);
		assertEquals(0.4f, background.getAlpha(), 0.001f);
		assertTrue(background.getBackground() instanceof ColorDrawable);
		assertNotNull(menu.findViewById(R.id.btnNew).getAnimation());
		// On this fresh start the achievements button is hidden; the trophies test, which taps it,
		// stores an avatar first.
		assertEquals(View.GONE, menu.findViewById(R.id.btnAchievements).getVisibility());

		assertNull(menu.menuMusic); // 0.6 s after its start: the host ran the pulse while showing it
		// One more second of looper time passes the music's delayed start, so menuMusic exists
		// before shadowOf is called on it.
		phone.idle(1000);
		ShadowMediaPlayer music = shadowOf(menu.menuMusic);
		assertTrue(menu.menuMusic.isPlaying());
		assertTrue(menu.menuMusic.isLooping());
		assertEquals(R.raw.musicmenu, music.getSourceResId());
		// The stored volume runs 0 to 100 and reaches the player divided by 100: 30 gives 0.3.
		assertEquals(0.3f, music.getLeftVolume(), 0.001f);

		// Back on the title menu finishes it, kills the process and releases the music, leaving
		// menuMusic null.
		back(menu);
		assertTrue(menu.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(menu.menuMusic);
	}

	@Test
	public void menuMusicStaysSilentAtVolumeZero() throws Exception {
		prefs.edit().putInt("prefVolumeMusic", 0).commit();
		MenuActivity menu = phone.start(MenuActivity.class, null);
		// Two seconds is longer than the music's start delay, so a null player here means none was
		// ever made at volume 0.
		phone.idle(2000);
		assertNull(menu.menuMusic);
	}

	@Test
	public void newGameBeforeTheMusicStartsKeepsItSilent() throws Exception {
		MenuActivity menu = phone.start(MenuActivity.class, null);
		menu.findViewById(R.id.btnNew).performClick();
		// New Game tapped before the delay runs out stops the start: after 2 s there is still no
		// player.
		phone.idle(2000);
		assertNull(menu.menuMusic);
	}

	@Test
	public void dawnTintsTheMenuOrange() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Shifts the default zone so local time reads hour 6: with a UTC hour of 20, (6 - 20 + 24)
		// % 24 = 10, and 20 + 10 wraps to 6.
		TimeZone.setDefault(new SimpleTimeZone(((6 - utcHour + 24) % 24) * 3600000, "Dawn"));
		try {
			MenuActivity menu = phone.start(MenuActivity.class, null);
			int color = ((ColorDrawable) menu.findViewById(R.id.imgBackground).getBackground()).getColor();
			// ORing in an opaque alpha compares only the red, green and blue parts.
			assertEquals(Color.rgb(254, 140, 80), color | 0xff000000);
		} finally {
			// The default zone is JVM-wide, so it is restored even on failure to keep it from
			// leaking into later tests.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void newGameIgnoresTapsLessThan500msApart() throws Exception {
		// With an avatar saved New Game asks for request code 1; the next test, with none saved,
		// sees 6 for the picker.
		prefs.edit().putInt("prefAvtrn", 1).commit();
		MenuActivity menu = phone.start(MenuActivity.class, null);
		View newGame = menu.findViewById(R.id.btnNew);
		ShadowActivity shadow = shadowOf(menu);

		newGame.performClick();
		newGame.performClick(); // at once: ignored
		phone.idle(200);
		assertEquals(1, shadow.getNextStartedActivityForResult().requestCode);
		// getNextStartedActivityForResult removes what it returns, so this second null shows the
		// quick repeat tap started nothing.
		assertNull(shadow.getNextStartedActivityForResult());

		Thread.sleep(600); // the guard reads the wall clock
		newGame.performClick(); // 600 ms after the last tap
		phone.idle(200);
		assertNotNull(shadow.getNextStartedActivityForResult());
	}

	@Test
	public void avatarPickerSavesTheChosenAvatarAndTheMenuThenStartsTheGame() throws Exception {
		MenuActivity menu = phone.start(MenuActivity.class, null);
		menu.findViewById(R.id.btnNew).performClick();
		phone.idle(200);
		// Peeks, which reads the request without taking it off the queue.
		ShadowActivity.IntentForResult request = shadowOf(menu).peekNextStartedActivityForResult();
		assertEquals(6, request.requestCode);
		AvatarActivity avatar = (AvatarActivity) phone.follow(100);

		ImageView avatar1 = (ImageView) avatar.findViewById(R.id.imgAvatar1);
		assertNotNull(avatar1.getDrawable());
		avatar.findViewById(R.id.imgAvatar3).performClick();
		assertEquals("NOT AVAILABLE", ShadowToast.getTextOfLatestToast());
		// Clears the first toast so the check after avatar 4 reads a new one, not the one left by
		// avatar 3.
		ShadowToast.reset();
		avatar.findViewById(R.id.imgAvatar4).performClick();
		assertEquals("NOT AVAILABLE", ShadowToast.getTextOfLatestToast());

		avatar1.performClick();
		// The picked avatar's background turns light grey while the others keep dark blue.
		assertEquals(0xffcccccc, ((ColorDrawable) avatar1.getBackground()).getColor());
		assertEquals(0xff1a355c, ((ColorDrawable) avatar.findViewById(R.id.imgAvatar2).getBackground()).getColor());

		avatar.findViewById(R.id.btnChoose).performClick();
		View chosen = avatar.findViewById(R.id.rloAvatar1);
		// Choose moves the picked avatar's frame into the main layout, centred, hides the others,
		// stores its number and finishes the picker.
		assertSame(avatar.findViewById(R.id.rloMain), chosen.getParent());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) chosen.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
		assertEquals(View.GONE, avatar.findViewById(R.id.imgAvatar2).getVisibility());
		assertEquals(1, prefs.getInt("prefAvtrn", 0));
		assertTrue(avatar.isFinishing());

		// Handing the picker's result back makes the menu start the game, with the same request
		// code 1 as with a saved avatar.
		phone.back();
		ShadowActivity.IntentForResult game = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
		assertEquals(1, game.requestCode);
	}

	@Test
	public void theAvatarPickerWaitsForAChoiceAndBackLeavesItForTheMenu() throws Exception {
		MenuActivity menu = phone.start(MenuActivity.class, null);
		menu.findViewById(R.id.btnNew).performClick();
		AvatarActivity avatar = (AvatarActivity) phone.follow(300);

		// Choose does nothing until an avatar is picked.
		avatar.findViewById(R.id.btnChoose).performClick();
		// Choose is still visible and the picker stays open, since no avatar was picked.
		assertFalse(avatar.isFinishing());
		assertEquals(View.VISIBLE, avatar.findViewById(R.id.btnChoose).getVisibility());

		// Back leaves the picker without a choice, and the menu opens nothing more.
		back(avatar);
		assertTrue(avatar.isFinishing());
		assertSame(menu, phone.back());
		// A second of looper time shows the menu starts nothing after a picker left without a
		// choice.
		phone.idle(1000);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void settingsShowTheStoredValuesAndBackSavesThemForTheMenu() throws Exception {
		MenuActivity menu = phone.start(MenuActivity.class, null);
		menu.findViewById(R.id.btnSettings).performClick();
		// Settings are asked for with request code 2.
		assertEquals(2, shadowOf(menu).peekNextStartedActivityForResult().requestCode);
		Preferences settings = (Preferences) phone.follow(100);

		SeekBar music = (SeekBar) settings.findViewById(R.id.skbMusic);
		SeekBar fx = (SeekBar) settings.findViewById(R.id.skbFx);
		CheckBox vibration = (CheckBox) settings.findViewById(R.id.chkVibration);
		CheckBox debug = (CheckBox) settings.findViewById(R.id.chkShowDebug);
		// With nothing stored, the screen shows the defaults: music 20, effects 50, vibration on,
		// debug off.
		assertEquals(20, music.getProgress());
		assertEquals(50, fx.getProgress());
		assertTrue(vibration.isChecked());
		assertFalse(debug.isChecked());

		music.setProgress(70);
		fx.setProgress(10);
		vibration.performClick();
		debug.performClick();
		// Back stores each seek bar's progress as its volume and each checkbox's state under its
		// preference key.
		back(settings);
		assertTrue(settings.isFinishing());
		assertEquals(70, prefs.getInt("prefVolumeMusic", 0));
		assertEquals(10, prefs.getInt("prefVolumeFx", 0));
		assertFalse(prefs.getBoolean("prefVibrate", true));
		assertTrue(prefs.getBoolean("prefShowDebug", false));

		// Once the result is handed back, the menu's private settings field already holds the new
		// music volume.
		phone.back();
		Field field = MenuActivity.class.getDeclaredField("settings");
		field.setAccessible(true);
		assertEquals(70, ((GameSettings) field.get(menu)).musicVolume);

		// A fresh settings screen reads the saved values back into its controls.
		settings = phone.start(Preferences.class, null);
		assertEquals(70, ((SeekBar) settings.findViewById(R.id.skbMusic)).getProgress());
		assertFalse(((CheckBox) settings.findViewById(R.id.chkVibration)).isChecked());
	}

	@Test
	public void trophiesListShowsTheAchievementsSavedByTheTracker() throws Exception {
		// A tracker of 21 achievements with index 2 unlocked, so that row gets a date while index
		// 0 stays locked.
		AchievementTracker tracker = new AchievementTracker(21);
		tracker.unlock(2);
		Date unlocked = tracker.getItem(2).dateUnlocked;
		// The tracker's serialized form is what the trophies screen reads from prefAchievements.
		prefs.edit().putInt("prefAvtrn", 1).putString("prefAchievements", tracker.serialize()).commit();
		MenuActivity menu = phone.start(MenuActivity.class, null);

		menu.findViewById(R.id.btnAchievements).performClick();
		NextActivity trophies = (NextActivity) phone.follow(100);

		// The list is the first child of a ScrollView placed as the screen's content; 20 rows are
		// expected.
		ScrollView scroll = (ScrollView) ((ViewGroup) trophies.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup list = (ViewGroup) scroll.getChildAt(0);
		assertEquals(20, list.getChildCount());
		View locked = list.getChildAt(0);
		View maid = list.getChildAt(1);
		assertEquals(trophies.getString(R.string.burglar), Phone.text(locked, ViewIds.txtName));
		assertEquals(trophies.getString(R.string.burglardesc), Phone.text(locked, ViewIds.txtDescription));
		// A locked row shows an empty date.
		assertEquals("", Phone.text(locked, ViewIds.txtDateTime));
		assertEquals(R.drawable.achievement_0, image(locked));
		assertEquals(trophies.getString(R.string.maid), Phone.text(maid, ViewIds.txtName));
		assertEquals(R.drawable.achievement_2, image(maid));
		// The unlock date is shown in the short date and time form of the default locale.
		String date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(unlocked);
		assertEquals(date, Phone.text(maid, ViewIds.txtDateTime));
	}

	/**
	 * Resource id of the drawable that a row's achievement image was created from, read through
	 * its shadow.
	 */
	private static int image(View row) {
		return shadowOf(((ImageView) row.findViewById(ViewIds.imgAchievement)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void creditsScrollTheCreditsTextAndStartTheMusicTwoSecondsLater() throws Exception {
		// Taken before the screen starts, so the wait below measures the full delay from creation.
		Instant created = Instant.now();
		Credits credits = phone.start(Credits.class, null);

		TextView text = (TextView) credits.findViewById(R.id.txtCredits);
		// The text view holds the raw credits resource, read as bytes and decoded with the
		// platform charset.
		String expected = new String(credits.getResources().openRawResource(R.raw.credits).readAllBytes());
		assertEquals(expected, text.getText().toString());
		assertEquals(Animation.INFINITE, text.getAnimation().getRepeatCount());

		// Polls in real time, up to 5 s, because music is set by a timer's own thread, not by
		// looper work.
		for (int waited = 0; credits.music == null && waited < 5000; waited += 10) {
			Thread.sleep(10);
		}
		// The player came no sooner than 2 s after the screen was created.
		assertTrue(Duration.between(created, Instant.now()).toMillis() >= 2000);
		Thread.sleep(100); // the timer's thread starts the player it has just made
		assertEquals(R.raw.music5, shadowOf(credits.music).getSourceResId());
		assertTrue(credits.music.isPlaying());
	}
}
