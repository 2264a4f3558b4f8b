/*
 * Holds game-wide settings values and lazily builds the achievement objects. getAchievementTracker
 * creates a 21-slot tracker loaded from the "prefAchievements" preference, and
 * initAchievementPopup creates the popup once. getAchievements combines the two through the
 * popup's loadAll. The public prefs field must be assigned before the tracker is first requested,
 * and saveAchievements writes the tracker back under the same key.
 */
package com.evtenia.escapefromsasgris.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evtenia.escapefromsasgris.achievement.AchievementPopup;
import com.evtenia.libraries.achievements.Achievement;
import com.evtenia.libraries.achievements.AchievementTracker;
import com.evtenia.libraries.media.AudioManager;

public class GameSettings
{
	public SharedPreferences prefs;
	public int musicVolume = 100;
	public int fxVolume = 100;
	public float baseScale = 1f;
	public boolean antiAlias = true;
	public boolean vibrationEnabled = false;
	public boolean showDebug = false;
	public int currentLevel = 1;
	public int avatarNumber = 0;
	public int introStep = 0;
	public int completedPercent = 0;
	public AchievementPopup achievementPopup;
	
	private AchievementTracker achievementTracker;
	private Activity activity;

	public GameSettings(Activity _activity)
	{
		activity = _activity;
	}
	
	public AudioManager getAudioManager()
	{
		return AudioManager.getInstance();
	}
	
	public void initAchievementPopup(Context ctx)
	{
		if (achievementPopup == null)
		{
			achievementPopup = new AchievementPopup(ctx);
			// Maps the 0–100 music volume to a 0–1 factor, so 40 becomes 0.4; the value is set
			// only here, so later volume changes don't reach an existing popup.
			achievementPopup.soundVolume = (float)musicVolume / 100;			
		}
	}
	
	public AchievementTracker getAchievementTracker()
	{
		if (achievementTracker == null)
		{
			achievementTracker = new AchievementTracker(21);
			achievementTracker.deserialize(prefs.getString("prefAchievements", ""));		
		}
		return achievementTracker;
	}
	
	public Achievement[] getAchievements()
	{
		// activity context
		initAchievementPopup(activity.getBaseContext());
				
		// get achievements
		return achievementPopup.loadAll(getAchievementTracker());
	}

	public void saveAchievements()
	{
		SharedPreferences.Editor editor = prefs.edit();		
		// Uses the field directly, so getAchievementTracker must have run first; commit writes
		// synchronously.
		editor.putString("prefAchievements", achievementTracker.serialize());
		editor.commit();
	}
	
	public void resetAchievementProgress()
	{
		// Only the progress count is cleared. Unlock dates are kept.
		achievementTracker.progress = 0;
	}
	
}
