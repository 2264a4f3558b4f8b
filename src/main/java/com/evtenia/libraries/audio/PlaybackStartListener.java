/*
 * When an asynchronous prepare finishes, starts the newly loaded track through the MusicManager
 * behind the completion listener.
 */
package com.evtenia.libraries.audio;

import android.media.MediaPlayer;

class PlaybackStartListener implements MediaPlayer.OnPreparedListener {

	final TrackCompletionListener owner;

	PlaybackStartListener(TrackCompletionListener owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		owner.owner.startPlayback();

	}

}
