/*
 * Settings screen that shows the stored music and effect volumes and the vibration and debug flags
 * from the default SharedPreferences, and writes them back when the back key is pressed. onCreate
 * sets the layout before loadSettings looks up the widgets. saveSettings reads the widget fields
 * that loadSettings assigned, so it works only after onCreate has run.
 */
package com.evtenia.escapefromsasgris.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.evtenia.escapefromsasgris.R;

public class Preferences extends Activity
{
	private SeekBar musicSeekBar;
	private SeekBar fxSeekBar;
	private CheckBox vibrateCheckBox;
	private CheckBox debugCheckBox;

	public static Intent createIntent(Activity activity)
	{
		return new Intent(activity.getBaseContext(), Preferences.class);
	}

	public static SharedPreferences getPreferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private void loadSettings()
	{
		SharedPreferences prefs = getPreferences(this);

		musicSeekBar = (SeekBar)findViewById(R.id.skbMusic);
		// These defaults apply when a key has never been saved: music 20, effects 50, debug off,
		// vibration on.
		musicSeekBar.setProgress(prefs.getInt("prefVolumeMusic", 20));

		fxSeekBar = (SeekBar)findViewById(R.id.skbFx);
		fxSeekBar.setProgress(prefs.getInt("prefVolumeFx", 50));

		debugCheckBox = (CheckBox)findViewById(R.id.chkShowDebug);
		debugCheckBox.setChecked(prefs.getBoolean("prefShowDebug", false));
		
		vibrateCheckBox = (CheckBox)findViewById(R.id.chkVibration);
		vibrateCheckBox.setChecked(prefs.getBoolean("prefVibrate", true));
	}

	private void saveSettings()
	{
		SharedPreferences.Editor editor = getPreferences(this).edit();
		// Every save also marks the first run as over.
		editor.putBoolean("isFirstRun", false);
		editor.putInt("prefVolumeMusic", musicSeekBar.getProgress());
		editor.putInt("prefVolumeFx", fxSeekBar.getProgress());
		editor.putBoolean("prefVibrate", vibrateCheckBox.isChecked());
		editor.putBoolean("prefShowDebug", debugCheckBox.isChecked());
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.settings);
		loadSettings();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Settings are saved only on the back key; leaving the screen any other way keeps the old
		// stored values.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			saveSettings();
		
		return super.onKeyDown(keyCode, event);
	}
}
