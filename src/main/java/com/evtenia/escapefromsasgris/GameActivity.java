/*
 * Game screen host. It takes a GameSettings object and sound player through static fields set in
 * createIntent, fills the settings from default shared preferences, builds a GameView and lays a
 * banner ad over its top-left corner. onCreate replaces the passed sound player with a new one.
 * Leaving the app, unless the last menu action was trophies or settings, ends the whole process.
 */
package com.evtenia.escapefromsasgris;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evtenia.escapefromsasgris.enums.Action;
import com.evtenia.escapefromsasgris.layout.Layout;
import com.evtenia.escapefromsasgris.settings.GameSettings;
import com.evtenia.escapefromsasgris.settings.Preferences;
import com.evtenia.libraries.audio.SoundEffectPlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Date;

public class GameActivity extends Activity {

	private static SoundEffectPlayer soundPlayer = null;
	/**
	 * Shared with MenuActivity by reference, so values loaded here also change the menu's object.
	 */
	static GameSettings settings;

	Activity activity;
	Action currentAction = Action.NONE;

	GameView gameView;
	private DisplayMetrics metrics;

	public static Intent createIntent(Activity activity, int number, GameSettings currentSettings, SoundEffectPlayer currentSoundPlayer) {
		settings = currentSettings;
		soundPlayer = currentSoundPlayer;

		return new Intent(activity.getBaseContext(), GameActivity.class);
	}

	/**
	 * The game view is added first, so the banner, added second, is drawn above it.
	 */
	private void buildLayout() {
		RelativeLayout rloLayout = new RelativeLayout(this);
		rloLayout.addView(this.gameView);

		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(this.getResources().getString(R.string.banner_ad_unit_id));
		adView.setAdListener(new AdSizeListener(this, adView));

		adView.loadAd(new AdRequest.Builder().build());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rloLayout.addView(adView, params);

		this.setContentView(rloLayout);
	}

	/**
	 * Needs metrics to be set first, because applyDisplayDensity reads them; onCreate assigns
	 * metrics before its call. Defaults: music 20, effects 50, vibration on, debug off, level,
	 * intro step and avatar 0.
	 */
	private void loadPreferences() {
		settings.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		settings.musicVolume = settings.prefs.getInt("prefVolumeMusic", 20);
		settings.fxVolume = settings.prefs.getInt("prefVolumeFx", 50);
		this.applyDisplayDensity();
		settings.vibrationEnabled = settings.prefs.getBoolean("prefVibrate", true);
		settings.showDebug = settings.prefs.getBoolean("prefShowDebug", false);

		settings.currentLevel = settings.prefs.getInt("prefVarSch", 0);
		settings.introStep = settings.prefs.getInt("prefIntro", 0);
		settings.avatarNumber = settings.prefs.getInt("prefAvtrn", 0);
		this.chooseLevelIfUnset();
	}

	/**
	 * Only levels 1 to 3 are valid. Any other stored value is replaced using the current clock
	 * second: 0–19 gives 1, 20–39 gives 2 and 40–59 gives 3 (second 40 meets the first test, so it
	 * gives 3). For example, second 27 gives level 2. The chosen level is written back under
	 * "prefVarSch".
	 */
	private void chooseLevelIfUnset() {
		if ((settings.currentLevel <= 0) || (settings.currentLevel > 3)) {
			Date date = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int seconds = calendar.get(Calendar.SECOND);

			if ((seconds >= 40) && (seconds <= 60)) {
				settings.currentLevel = 3;
			} else if ((seconds >= 20) && (seconds <= 40)) {
				settings.currentLevel = 2;
			} else {
				settings.currentLevel = 1;
			}

			SharedPreferences.Editor editor = Preferences.getPreferences(this).edit();

			editor.putInt("prefVarSch", settings.currentLevel);
			editor.commit();
		}
	}

	private void applyDisplayDensity() {
		// At density 2 the base scale is twice Layout.scaleFactor.
		settings.baseScale = this.metrics.density * Layout.scaleFactor;
	}

	private void pauseGame() {
		if (this.gameView != null) {
			this.gameView.pauseMusic();
		}
	}

	/**
	 * finish alone would leave the process alive; killProcess ends it right after, so no later
	 * lifecycle code is guaranteed to run.
	 */
	public void exitGame() {
		this.pauseGame();

		if (soundPlayer != null) {
			soundPlayer.release();
		}
		try {
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 is the settings screen: the running game takes its new values.
		if (requestCode == 2) {
			this.loadPreferences();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.metrics = this.getResources().getDisplayMetrics();

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();

		if (window != null) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		this.loadPreferences();

		soundPlayer = new SoundEffectPlayer(this);

		this.gameView = new GameView(this, this.metrics, settings, soundPlayer);
		this.gameView.setFocusable(true);
		this.gameView.requestFocus();
		this.gameView.setFocusableInTouchMode(true);
		this.gameView.setMenuSubmitListener(new MenuActionHandler(this));

		this.buildLayout();
	}

	@Override
	public void onPause() {
		super.onPause();
		this.pauseGame();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.pauseGame();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// Trophies keeps the game running, settings only pauses music, and every other action,
		// NONE included, exits. The reset below means that a later leave with no new action exits.
		switch (this.currentAction) {
		case MENU_TROPHIES:
			break;
		case MENU_SETTINGS:
			this.pauseGame();
			break;
		case MENU_EXIT:
			this.exitGame();
			break;
		default:
			this.exitGame();
			break;
		}

		this.currentAction = Action.NONE;
	}
}
