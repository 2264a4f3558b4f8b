package com.evtenia.escapefromsasgris;

class BoardRefreshTask implements Runnable {

	final PuzzleHandler board;
	private final int offsetX;
	private final int offsetY;

	BoardRefreshTask(PuzzleHandler cBoard, int pOffsetX, int pOffsetY) {
		board = cBoard;
		offsetX = pOffsetX;
		offsetY = pOffsetY;
	}

	@Override
	public void run() {
		// The offsets are fixed when the task is built, not read at run time.
		board.playAndVibrate(offsetX, offsetY);
	}

}
