/*
 * On a MediaPlayer error, restarts the current track through the MusicManager behind the
 * completion listener.
 */
package com.evtenia.libraries.audio;

import android.media.MediaPlayer;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

	final TrackCompletionListener owner;

	PlaybackErrorListener(TrackCompletionListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		owner.owner.startPlayback();
		// Returning false lets MediaPlayer also call its completion listener.
		return false;
	}

}
