package com.evtenia.libraries.audio;

/**
 * The STOP / REPEAT / NEXT TRACK playback mode
 */
public enum PlaybackMode {
	/**
	 * Read by TrackCompletionListener each time a track ends; REPEAT keeps the same index.
	 */
	STOP, REPEAT, GOTONEXT
}
