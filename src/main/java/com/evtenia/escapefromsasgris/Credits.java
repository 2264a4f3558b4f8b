/*
 * Credits screen: it fills a text view from a raw text resource, scrolls it with an endlessly
 * repeating animation, and after 2000 ms runs a CreditsScrollTask on a Timer. Leaving the screen
 * cancels the timer and releases the media player.
 */
package com.evtenia.escapefromsasgris;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.evtenia.libraries.resources.RawResourceReader;

import java.io.IOException;
import java.util.Timer;

public class Credits extends Activity {
	private TextView creditsText;
	private Animation scrollAnimation;
	MediaPlayer music;
	private Timer timer;

	/**
	 * java.util.Timer runs its task on its own background thread, not on the UI thread.
	 */
	private void scheduleMusic() {
		this.timer = new Timer();
		long delay = 2000;

		this.timer.schedule(new CreditsScrollTask(this), delay);
	}

	final void playMusic() {
		this.music = MediaPlayer.create(this, R.raw.music5);
		// create has prepared the player already, so no prepared event follows: the listener's
		// start runs now.
		new CreditsPlayerListener(this).onPrepared(this.music);
	}

	/**
	 * The fields are nulled after use, so the second call from onStop after onPause does nothing.
	 */
	private void releaseResources() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}

		if (this.music != null) {
			this.music.stop();
			this.music.release();
			this.music = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.credits);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		this.scrollAnimation = AnimationUtils.loadAnimation(this, R.anim.credits);
		this.scrollAnimation.setRepeatCount(Animation.INFINITE);

		this.creditsText = (TextView) this.findViewById(R.id.txtCredits);
		// If the resource can't be read, the view keeps the layout's text and the animation still
		// starts.
		try {
			String credits = new RawResourceReader().readRawResource(this, R.raw.credits);
			this.creditsText.setText(credits);
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		this.creditsText.startAnimation(this.scrollAnimation);

		this.scheduleMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.releaseResources();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.releaseResources();
	}
}
