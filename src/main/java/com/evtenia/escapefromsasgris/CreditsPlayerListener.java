/*
 * Starts the credits' music once a media player reports it is prepared; it starts credits.music
 * rather than the player it is handed.
 */
package com.evtenia.escapefromsasgris;

import android.media.MediaPlayer;

class CreditsPlayerListener implements MediaPlayer.OnPreparedListener {
    final Credits credits;

    CreditsPlayerListener(Credits credits) {
        super();
        this.credits = credits;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.credits.music.start();
    }
}
