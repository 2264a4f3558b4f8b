/*
 * Shows the landscape splash layout without a title bar and starts a SplashThread given this
 * activity. If inflating the layout throws, the screen stays blank and the thread still starts.
 */
package com.evtenia.escapefromsasgris;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evtenia.libraries.activity.WindowHelper;

public class SplashScreen extends Activity {
	protected boolean running = true;
	protected int delayMillis = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new WindowHelper(this).hideTitle();

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		try {
			this.setContentView(R.layout.splashscreenh);
		} catch (Exception exception) {
		}

		new SplashThread(this).start();
	}
}
