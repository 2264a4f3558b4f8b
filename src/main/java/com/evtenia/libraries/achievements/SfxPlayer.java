/*
 * Plays the wow sound through a SoundEffectPlayer at the public volume, which starts at 1 and can
 * be changed between calls.
 */
package com.evtenia.libraries.achievements;

import android.content.Context;

import com.evtenia.libraries.SoundIds;
import com.evtenia.libraries.audio.SoundEffectPlayer;

public class SfxPlayer
{
	private SoundEffectPlayer soundPlayer;
	public float volume = 1f;
	
	public SfxPlayer(Context ctx)
	{
		soundPlayer = new SoundEffectPlayer(ctx);
	}
	
	public void playSound()
	{
		soundPlayer.playWithRetries(SoundIds.wow, volume, 10);
	}
}
