package com.evtenia.escapefromsasgris;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches SplashScreen as a phone's launcher would, follows the
 * screens that the app opens, taps what a person taps, prints which screen is up and writes a PNG
 * of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private final Phone phone = new Phone();

	private void show(Activity screen, String name) throws Exception {
		System.out.println("screen up: " + screen.getClass().getSimpleName());
		Phone.save(Phone.draw(screen.getWindow().getDecorView()), name);
	}

	@Test
	public void run() throws Exception {
		show(phone.start(SplashScreen.class, new Intent(Intent.ACTION_MAIN)), "1-splash");
		Activity menu = phone.follow(5000);
		show(menu, "2-menu");
		// A person looks at the title first: its music starts after 1.5 s, and New Game stops it.
		phone.idle(2000);

		menu.findViewById(R.id.btnNew).performClick();
		Activity avatar = phone.follow(1000);
		show(avatar, "3-avatar");
		avatar.findViewById(R.id.imgAvatar1).performClick();
		avatar.findViewById(R.id.btnChoose).performClick();
		show(avatar, "4-avatar-chosen");

		phone.back();
		GameActivity game = (GameActivity) phone.follow(1000);
		phone.frames(game.gameView, 60);
		show(game, "5-game-intro");
		// The intro's messages stay up for their reading time, then the room fades in and the intro is saved.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
		for (long end = System.currentTimeMillis() + 60000; prefs.getInt("prefIntro", 0) < 6 && System.currentTimeMillis() < end; ) {
			phone.frames(game.gameView, 1);
		}
		show(game, "5-game");
	}
}
