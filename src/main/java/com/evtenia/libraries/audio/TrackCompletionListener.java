/*
 * Moves a MusicManager to its next track when a track ends, picking the index by playback mode and
 * wrapping past the end to zero. It then either refills the same player and prepares it
 * asynchronously, with start and error listeners that call startPlayback, or replaces the player
 * and starts it at once, and logs how long each step took.
 */
package com.evtenia.libraries.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

class TrackCompletionListener implements MediaPlayer.OnCompletionListener {

	final MusicManager owner;

	TrackCompletionListener(MusicManager owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(android.media.MediaPlayer player) {

		// The flag stays set until startPlayback gets as far as starting a track, so completions
		// before then are ignored.
		if (!owner.transitioning) {
			owner.transitioning = true;

			long t0 = System.currentTimeMillis();
			long t2, t3;
			t2 = t3 = 0;

			try {

				//	SELECT NEXT TRACK IF POSSIBLE
				switch (owner.mode) {
				case STOP:

					// Setting finished makes the check below skip loading any next track.
					owner.finished = true;
					break;

				case REPEAT:

					owner.trackIndex = owner.trackIndex;

					break;
				case GOTONEXT:

					owner.trackIndex = owner.trackIndex + 1;

					break;
				default:
					break;
				}

				// Example: with three tracks, index 2 in GOTONEXT becomes 3 above and wraps to 0
				// here.
				if (owner.trackIndex >= owner.trackIds.length) {
					owner.trackIndex = 0;
				}
				/**
				 * Standard Playback mechanism
				 */

				if (!owner.isFinished()) {

					if (owner.asyncPrepare) {
						/**
						 * Prepare 
						 */
						owner.player.reset();
						AssetFileDescriptor afd = owner.context.getResources().openRawResourceFd(owner.trackIds[owner.trackIndex]);
						if (afd == null) {
							return;
						}
						try {
							owner.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						} finally {
							// The descriptor is closed once setDataSource has used it, even if
							// that call throws.
							afd.close();
						}
						owner.player.setOnPreparedListener(new PlaybackStartListener(this));
						owner.player.setOnErrorListener(new PlaybackErrorListener(this));

						owner.player.prepareAsync();

					} else {

						/**
						 * Prepare and Switch to the next Sound
						 */
						owner.player.reset();
						owner.player.release();
						owner.player = MediaPlayer.create(owner.context,
								owner.trackIds[owner.trackIndex]);

						t2 = System.currentTimeMillis();

						owner.startPlayback();

						t3 = System.currentTimeMillis();

					}

				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			long t4 = System.currentTimeMillis();

			Log.d("MusicManager.play()",
					"onCompletion: T1=" + (t2 - t0) + ", T2=" + (t3 - t2)
							+ ", T3=" + (t4 - t3) + ", Tot=" + (t4 - t0));
		}
	}

}
