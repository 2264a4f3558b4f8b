package com.evtenia.libraries.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a list of raw music resources one after another.
 */
public class MusicManager implements MediaPlayer.OnPreparedListener {

    /**
     * Must be set before setTrackIndex, which reads its length.
     */
    int trackIds[];
    int trackIndex = 0;

    MediaPlayer player;
    Context context;

    private float volume = 1.0f;

    boolean asyncPrepare = true;

    // STOP:     play one track and stop
    // REPEAT:   play the track again
    // GOTONEXT: play the next track
    public PlaybackMode mode;

    boolean transitioning = false;
    boolean finished = false;

    /**
     * Set only by the completion listener in STOP mode; nothing shown clears it.
     */
    final boolean isFinished() {
        return finished;
    }

    public MusicManager(Context context) {
        this.context = context;
        this.mode = PlaybackMode.GOTONEXT;
    }

    public void play() {
        startPlayback();
    }

    /**
     * @param volume Volume for both channels
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(this.volume, this.volume);
        }
    }

    /**
     * @param trackIndex Index of the track, clamped to the track list
     */
    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
        // Example: with 5 tracks, index 7 becomes 4. An empty list gives -1 first, then 0.
        if (this.trackIndex >= this.trackIds.length) {
            this.trackIndex = this.trackIds.length - 1;
        }
        if (this.trackIndex < 0) {
            this.trackIndex = 0;
        }
    }

    /**
     * @param trackIds Raw resource ids of the tracks
     */
    public void setTrackIds(int[] trackIds) {
        this.trackIds = trackIds;
    }

    /**
     * Free all resources
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Starts the current track from the beginning unless it is already playing
     * or the volume is zero.
     */
    public void startPlayback() {

        if (context == null
                || trackIds == null
                || trackIds.length <= this.trackIndex) {
            return;

        }

        if (player == null) {

            // The player is built only once for the current index. A later setTrackIndex does not
            // switch it while this player exists.
            player = MediaPlayer.create(this.context, trackIds[trackIndex]);

        }
        
        if (player != null) {

            player.setLooping(false);
            player.setVolume(this.volume, this.volume);

            // At volume zero the player is still created and configured but not started.
            if (this.volume <= 0.0
                    || player.isPlaying()) {
                return;
            }

            // Clearing this lets the next completion callback advance again.
            transitioning = false;
            /**
             * Reset and Start
             */
            player.seekTo(0);
            player.start();
            /**
             * Check for End of the music
             */

            player.setOnCompletionListener(new TrackCompletionListener(this));

        }

    }

    @Override
    public void onPrepared(MediaPlayer m) {
        if (m != null) {
            m.start();
            m.setLooping(true);
            m.setVolume(25, 25);
        }

    }

}
