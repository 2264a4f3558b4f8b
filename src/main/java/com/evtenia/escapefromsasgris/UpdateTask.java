/*
 * Runnable that calls GameView.runTick each time it runs.
 */
package com.evtenia.escapefromsasgris;

class UpdateTask implements Runnable {

	final GameView view;

	UpdateTask(GameView cView) {
		view = cView;

	}

	@Override
	public void run() {
		view.runTick();
	}

}
