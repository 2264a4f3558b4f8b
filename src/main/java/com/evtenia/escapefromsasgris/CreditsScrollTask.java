/*
 * Timer task whose every run asks the credits screen to play its music; scheduling is left to the
 * Timer's owner.
 */
package com.evtenia.escapefromsasgris;

import java.util.TimerTask;

class CreditsScrollTask extends TimerTask {
    final Credits credits;

    CreditsScrollTask(Credits credits) {
        super();
        this.credits = credits;
    }

    @Override
    public void run() {
        this.credits.playMusic();
    }
}
