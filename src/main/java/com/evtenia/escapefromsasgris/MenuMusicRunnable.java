/*
 * Starts looping menu music at this volume, unless a player is already playing or the volume is 0.
 * The new player is stored in menuMusic, so stopMusic can release it.
 */
package com.evtenia.escapefromsasgris;

import android.media.MediaPlayer;

class MenuMusicRunnable implements Runnable {
	final MenuActivity activity;
	private final float volume;

	MenuMusicRunnable(MenuActivity activity, float volume) {
		this.activity = activity;
		this.volume = volume;
	}

	@Override
	public void run() {
		if (((this.activity.menuMusic == null) || (!this.activity.menuMusic.isPlaying())) && (this.volume > 0)) {
			this.activity.menuMusic = MediaPlayer.create(this.activity.activity, R.raw.musicmenu);
			this.activity.menuMusic.setVolume(this.volume, this.volume);
			this.activity.menuMusic.setLooping(true);
			this.activity.menuMusic.start();
		}
	}
}
