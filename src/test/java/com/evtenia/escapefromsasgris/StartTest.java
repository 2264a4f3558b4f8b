/*
 * Checks the app's start path: the splash screen hands over to the title menu, and the menu's
 * version label reads "1.0".
 */
package com.evtenia.escapefromsasgris;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashLeadsToTheTitleMenuWithItsVersion() throws Exception {
		Phone phone = new Phone();
		phone.start(SplashScreen.class, new Intent(Intent.ACTION_MAIN));

		// Follows the splash to the activity it starts, passing 5000 to follow, and casts that
		// activity to the menu.
		MenuActivity menu = (MenuActivity) phone.follow(5000);

		assertEquals("1.0", ((TextView) menu.findViewById(R.id.lblVersion)).getText().toString());
	}
}
