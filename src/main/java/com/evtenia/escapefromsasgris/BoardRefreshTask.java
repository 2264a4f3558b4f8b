package com.evtenia.escapefromsasgris;

class BoardRefreshTask implements Runnable {

	final PuzzleHandler board;
	private final int soundId;
	private final int vibrateMillis;

	BoardRefreshTask(PuzzleHandler cBoard, int pSoundId, int pVibrateMillis) {
		board = cBoard;
		soundId = pSoundId;
		vibrateMillis = pVibrateMillis;
	}

	@Override
	public void run() {
		// The sound and vibration are fixed when the task is built, not read at run time.
		board.playAndVibrate(soundId, vibrateMillis);
	}

}
