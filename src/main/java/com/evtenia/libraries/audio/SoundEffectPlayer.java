package com.evtenia.libraries.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

/**
 * Sound effect player based on SoundPool
 */
public class SoundEffectPlayer {

	private SoundPool soundPool = null;
	private SparseArray<Integer> soundIds = new SparseArray<Integer>();
    private int maxStreams = 25;
    private Context context;

    public SoundEffectPlayer(Context context) {
		this.context = context;
		this.ensurePool();
	}

	private void ensurePool() {

		if (this.soundPool == null) {
			// Up to 25 sounds can play at once; a source quality of 0 is the default.
			this.soundPool = new SoundPool(maxStreams,
					AudioManager.STREAM_MUSIC, 0);
		}
		if (this.soundIds == null) {
			this.soundIds = new SparseArray<Integer>();
		}
	}

	public int play(int resId, float volume) {
		return this.playWithRetries(resId, volume, 1);
	}

    /**
     * Plays the sound in stereo. Loads the sound on first use and tries
     * up to {@code maxAttempts} times, pausing 100 ms after each failed attempt.
     *
     * @param resId Raw resource id of the sound, 0 plays nothing
     * @param volume Volume for both channels
     * @param maxAttempts Number of play attempts
     * @return Stream id, or 0 if the sound could not be played
     */
	public int playWithRetries(int resId, float volume, int maxAttempts) {

		int streamId = 0;

		if (resId == 0)
			return 0;

		try {

			// Maps raw resource id to SoundPool sound id, so each resource is loaded only once.
			Integer soundId = soundIds.get(resId);

			if (soundId == null) {

				// Loading is asynchronous, and play returns 0 until it finishes. That is why the
				// loop below retries.
				soundIds.put(resId, this.soundPool.load(context, resId, 1));

			}

			soundId = soundIds.get(resId);

			// maxAttempts of zero or less makes no attempt and returns 0. Example: 5 attempts can
			// block for up to 500 ms.
			for (int i = 0; i < maxAttempts; i++) {

				// Priority 0, loop 0 (play once) and rate 1 (normal speed).
				streamId = soundPool.play(soundId, volume, volume, 0, 0, 1);
				
				if( streamId != 0 ){
					break;
				}
				
				try {
					// Blocks the calling thread between attempts.
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception ex) {

			ex.printStackTrace();
			streamId = 0;

		}

		return streamId;

	}

	public void release() {
		// After this, play returns 0, because the null pool's exception is caught.
		if (soundPool != null) {
			this.soundPool.release();
			this.soundPool = null;
		}
	}

}
