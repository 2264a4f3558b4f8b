package com.evtenia.libraries.music;

/**
 * How note names are shown: as syllables (DO, RE, MI) or as letters (C, D, E).
 */
public enum NoteNotation
{
	SOLFEGE,
	LETTERS
}
