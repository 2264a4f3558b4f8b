package com.evtenia.escapefromsasgris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.evtenia.escapefromsasgris.achievement.Achievement;
import com.evtenia.escapefromsasgris.settings.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class EndingTest {
	@Test
	public void theLastDoorRunsTheFallAndTheCreditsStayUp() throws Exception {
		// Saved in room 10142 once the cannon has blown its middle door 2304 open, as the app saves it.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		GameSettings saved = new GameSettings(null);
		saved.prefs = prefs;
		new SaveManager(null, saved, null).saveStage(10142);
		prefs.edit().putString("CEFS10142", "01010d00000000000000000000000000").putInt("prefEneCanu", 6)
				.putInt("prefIntro", 99).commit();
		Phone phone = new Phone();
		GameActivity game = phone.game(1, 150);

		// A tap on door 2304 (centre x 292, 202 px tall, standing on y 412); the fall messages take
		// at least 3 s each.
		long now = SystemClock.uptimeMillis();
		game.gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 292, 380, 0));
		game.gameView.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 292, 380, 0));
		for (long start = System.currentTimeMillis(); shadowOf(game).peekNextStartedActivity() == null
				&& System.currentTimeMillis() - start < 60000;) {
			phone.frames(game.gameView, 1);
		}
		assertEquals(12, game.gameView.scenePhase);
		// Frames come only when the test lets time pass: the host would otherwise run the 20 s
		// scroll at once, with the game's ticks, past the credits' 2 s timer.
		ShadowChoreographer.setPaused(true);
		Credits credits = (Credits) phone.follow(0);

		// The credits stay up past their timer, which starts the music 2 s later from its own thread.
		for (int waited = 0; credits.music == null && waited < 5000; waited += 10) {
			Thread.sleep(10);
		}
		phone.idle(3000);
		assertFalse(credits.isFinishing());
		assertSame(credits, phone.current);
		saved = new GameSettings(null);
		saved.prefs = prefs;
		assertTrue(saved.getAchievementTracker().isUnlocked(Achievement.ACC_REVELATION.ordinal()));
	}
}
