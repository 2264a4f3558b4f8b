/*
 * Holds one process-wide AudioManager, created at class load, whose public noteNotation field
 * defaults to solfège syllables.
 */
package com.evtenia.libraries.media;

import com.evtenia.libraries.music.NoteNotation;

/**
 * The shared audio options.
 */
public class AudioManager
{
	private static final AudioManager instance = new AudioManager();

	public NoteNotation noteNotation = NoteNotation.SOLFEGE;

	public static AudioManager getInstance()
	{
		return instance;
	}
}
