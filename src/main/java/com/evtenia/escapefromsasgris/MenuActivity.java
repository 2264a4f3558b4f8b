/*
 * Main menu. It reads settings from default shared preferences, tints the background by time of
 * day, shows the background by completion percent and starts looped menu music after 1.5 s. New
 * Game shrinks the title and then calls startGame, which opens the avatar picker (request 6) while
 * no avatar is saved and GameActivity (request 1) otherwise. A request-6 result with a saved
 * avatar calls startGame again. Music is stopped on pause, stop, leave hint and exit, and any
 * pending start is cancelled at the same time.
 */
package com.evtenia.escapefromsasgris;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenia.escapefromsasgris.settings.GameSettings;
import com.evtenia.libraries.achievements.Achievement;
import com.evtenia.libraries.achievements.NextActivity;
import com.evtenia.libraries.audio.SoundEffectPlayer;
import com.evtenia.libraries.activity.WindowHelper;

import java.util.Calendar;

public class MenuActivity extends Activity {
	Activity activity;
	private ImageView background;
	private SoundEffectPlayer soundPlayer;

	MediaPlayer menuMusic;

	private GameSettings settings;
	/**
	 * NewGameClickListener keeps the previous click time here. Its starting value of 0 lets the
	 * first click through.
	 */
	long lastClickTime;
	private Animation shrinkAnimation;
	/**
	 * Created with the activity on the main thread, so the delayed music runnable runs there too.
	 */
	private final Handler musicHandler = new Handler();

	private void setupButtons() {
		ImageButton newGameButton = (ImageButton) this.findViewById(R.id.btnNew);
		newGameButton.setOnClickListener(new NewGameClickListener(this));
		newGameButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));

		ImageButton settingsButton = (ImageButton) this.findViewById(R.id.btnSettings);
		settingsButton.setOnClickListener(new SettingsClickListener(this));

		ImageButton achievementsButton = (ImageButton) this.findViewById(R.id.btnAchievements);

		// An avatarNumber of 0 means no avatar has been chosen, and the achievements button is
		// hidden.
		if (settings.avatarNumber == 0) {
			achievementsButton.setVisibility(View.GONE);
		} else {
			achievementsButton.setOnClickListener(new AchievementsClickListener(this));
		}
	}

	final void startGame(int number) {
		if (settings.avatarNumber == 0) {
			this.startActivityForResult(AvatarActivity.createIntent(this), 6);
		} else {
			this.startActivityForResult(GameActivity.createIntent(this, number, this.settings, this.soundPlayer), 1);
		}
	}

	private void loadSettings() {
		// Each call builds a new GameSettings, so nothing from the previous object carries over.
		// Debug display is always off in the menu.
		settings = new GameSettings(activity);
		settings.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		settings.musicVolume = settings.prefs.getInt("prefVolumeMusic", 20);
		settings.fxVolume = settings.prefs.getInt("prefVolumeFx", 50);

		settings.vibrationEnabled = settings.prefs.getBoolean("prefVibrate", true);
		settings.showDebug = false;

		settings.avatarNumber = settings.prefs.getInt("prefAvtrn", 0);
		settings.completedPercent = settings.prefs.getInt("prefCompleted", 0);
	}

	private void handleResultCode(int resultCode) {
		switch (resultCode) {
		default:
			break;
		}
	}

	/**
	 * Music stops before the game starts. The title shrinks to a tenth around its top-left corner
	 * over 100 ms and stays shrunk (fillAfter). The game starts when the animation ends.
	 */
	final void animateTitleAndStart() {
		this.stopMusic();
		ImageView imgTitle = (ImageView) this.findViewById(R.id.imgTitle);
		this.shrinkAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f);
		this.shrinkAnimation.setDuration(100);
		this.shrinkAnimation.setFillAfter(true);
		imgTitle.startAnimation(this.shrinkAnimation);
		imgTitle.postDelayed(new StartGameRunnable(this), 100);
	}

	/**
	 * On any failure the label keeps its layout text.
	 */
	private void showVersion() {
		try {
			String version = this.getApplicationContext().getPackageManager().getPackageInfo(
					this.getApplicationContext().getPackageName(), 0).versionName;
			TextView label = (TextView) this.findViewById(R.id.lblVersion);
			label.setText(version);
		} catch (Exception e) {
		}
	}

	final void openAchievements() {
		Achievement[] achievements = settings.getAchievements();
		Intent intent = new Intent(this, NextActivity.class);
		intent.putExtra("achievements", achievements);
		this.startActivity(intent);
	}

	private void applyTimeOfDayTint() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);

		// Alpha runs from 100 to 159 with the minute, so 14:30 gives alpha 130 with the third
		// colour. Hours 20 to 5 use the last colour.
		int alpha = 100 + minutes;

		// The ranges share their end hours; the first matching branch wins, so 7 uses the 6–7
		// colour, 11 the 7–11 colour and 18 the 11–18 colour.
		if ((hour >= 6) && (hour <= 7)) {
			this.background.setBackgroundColor(Color.argb(alpha, 254, 140, 80));
		} else if ((hour >= 7) && (hour <= 11)) {
			this.background.setBackgroundColor(Color.argb(alpha, 69, 195, 244));
		} else if ((hour >= 11) && (hour <= 18)) {
			this.background.setBackgroundColor(Color.argb(alpha, 97, 216, 247));
		} else if ((hour >= 18) && (hour <= 19)) {
			this.background.setBackgroundColor(Color.argb(alpha, 254, 140, 80));
		} else {
			this.background.setBackgroundColor(Color.argb(alpha, 25, 19, 100));
		}
	}

	private void exitApp() {
		this.stopMusic();

		try {
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void playMenuMusicDelayed() {
		// A stored volume of 20 gives 0.2, and 0 gives 0, which MenuMusicRunnable treats as no
		// music.
		final float volume = settings.musicVolume / 100.0f;
		this.musicHandler.postDelayed(new MenuMusicRunnable(this, volume), 1500);
	}

	/**
	 * Clears the field so repeated calls from onPause, onStop and onUserLeaveHint do nothing.
	 * MenuMusicRunnable treats null as "not playing"; a start still pending is dropped.
	 */
	private void stopMusic() {
		this.musicHandler.removeCallbacksAndMessages(null);
		if (this.menuMusic != null) {
			this.menuMusic.stop();
			this.menuMusic.reset();
			this.menuMusic.release();
			this.menuMusic = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			this.loadSettings();
			break;
		case 6:
			// Reloads so startGame sees the avatar just saved. While "prefAvtrn" is still 0, the
			// picker was left without a choice and the menu stays.
			this.loadSettings();
			if (settings.avatarNumber != 0)
				this.startGame(0);
			break;
		default:
			break;
		}
		this.handleResultCode(resultCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		new WindowHelper(this).hideTitle();

		this.setContentView(R.layout.activity_menu);

		this.loadSettings();
		this.showVersion();

		this.background = (ImageView) this.findViewById(R.id.imgBackground);

		this.applyTimeOfDayTint();
		// A completion of 45 gives alpha 0.45; 0 makes the background image fully transparent.
		this.background.setAlpha(settings.completedPercent / 100.0f);

		settings.initAchievementPopup(this.activity.getBaseContext());

		this.setupButtons();
		this.playMenuMusicDelayed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process instead of returning to the splash screen.
		if ((android.view.KeyEvent.KEYCODE_BACK == keyCode) || (android.view.KeyEvent.KEYCODE_HOME == keyCode)) {
			this.exitApp();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		this.stopMusic();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.stopMusic();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		this.stopMusic();
	}
}
