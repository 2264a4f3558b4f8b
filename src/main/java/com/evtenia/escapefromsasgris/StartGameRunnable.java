/*
 * Runs startGame(0) after the title shrink's 100 ms delay.
 */
package com.evtenia.escapefromsasgris;

class StartGameRunnable implements Runnable {
	final MenuActivity activity;

	StartGameRunnable(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.startGame(0);
	}
}
