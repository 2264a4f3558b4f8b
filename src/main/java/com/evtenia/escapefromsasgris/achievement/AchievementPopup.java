/*
 * Decides when an achievement may be earned, shows a timed notification for it, and fills library
 * achievement records with localized titles, descriptions and images. canEarn checks the tracker's
 * unlock flags, progress and play time. showPopup then unlocks the entry in the tracker, inflates
 * and binds a row inside a PopupWindow at the top-right corner, plays a sound and stamps shownAt.
 * hideIfExpired has to be polled afterwards to dismiss the popup once displayMillis has passed.
 * Each enum constant's ordinal is both the tracker index and the drawable number, so enum order
 * and tracker data must stay aligned.
 */
package com.evtenia.escapefromsasgris.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evtenia.escapefromsasgris.R;
import com.evtenia.libraries.achievements.AchievementTracker;
import com.evtenia.libraries.achievements.SfxPlayer;

/** 
    Onscreen notification for newly earned Achievements.
**/
public class AchievementPopup {

    /* VARIABLES */
	private PopupWindow popup;
	
	// Time the popup was displayed.
	private long shownAt = 0;
	
	// Time in milliseconds before the popup disappears.
	private int displayMillis = 4000;
	
	// Achievement requested for the popup; ActionPoller checks, shows and then clears it.
	private Achievement pending = Achievement.ACC_NONE;
	
	// Volume of the notification sound, 0 to 1.
	public float soundVolume = 1.0f;
	
	// Context.
	private Context context;
	
	// Sound.
	private SfxPlayer notifier;
	
	/* INITIALISATION */	
	public AchievementPopup(Context newContext) {
		// The context is kept for string and drawable lookups, layout inflation and creating the
		// sound player; with shownAt still 0, no popup counts as shown.
		this.context = newContext;
	}
	
	/* ACCESSORS */	
	public Achievement getPending() { return this.pending; }
	/**
	 * Returns 0 whenever no popup is showing, since only showPopup sets it and dismissPopup resets
	 * it.
	 */
	public long getShownAt() { return this.shownAt; }
	
	/**
	 * Only records the request; nothing is unlocked or shown until showPopup runs.
	 */
	public void setPending(Achievement value) { 
		this.pending = value;
	}
	
	/* COMMANDS */	
	private void bindAchievement(AchievementTracker tracker, Achievement id, View v) {
		// Builds a fresh library record for the popup's inflated row view, copies the tracker's
		// unlock date when the tracker has an entry, and fills text and image before bind is
		// called.
		com.evtenia.libraries.achievements.Achievement acc =
				new com.evtenia.libraries.achievements.Achievement(v, true);
		
        com.evtenia.libraries.achievements.Achievement trk = tracker.getItem(id.ordinal());
		// The date is copied before populateAchievement runs, so an unlocked entry gets its
		// numbered image rather than achievement_0.
		if (trk != null) { acc.dateUnlocked = trk.dateUnlocked; }
		
		this.populateAchievement(this.context, id, acc);		
		acc.bind();
	}
	
	/**
	 * Returns the array from getItems after filling each null slot with a new record, setting its
	 * text and image, and copying the tracker's unlock date. Slot i is read as the constant with
	 * ordinal i, so the array must have no more slots than Achievement has constants.
	 */
	public com.evtenia.libraries.achievements.Achievement[] loadAll(AchievementTracker tracker) {
		com.evtenia.libraries.achievements.Achievement[] all =
				tracker.getItems();
		
		// Enumerate all achievements.
		for (int i = 0; i < all.length; i++) {
			Achievement id = Achievement.values()[i];
			// Empty slots get a new record, so populateAchievement never receives null from here.
			if (all[i] == null) {
				all[i] = new com.evtenia.libraries.achievements.Achievement();
			}
			
			this.populateAchievement(this.context, id, all[i]);
			com.evtenia.libraries.achievements.Achievement trk = tracker.getItem(id.ordinal());
			if (trk != null) { all[i].dateUnlocked = trk.dateUnlocked; }
		}
		
		return all;
	}
	
	/**
	 * Drops the reference and resets shownAt to 0 even when the popup was already gone, which
	 * makes hideIfExpired stop checking.
	 */
	private void dismissPopup() {
		if (this.popup != null) {
			if (this.popup.isShowing()) { this.popup.dismiss(); }
			this.popup = null;
		}
		this.shownAt = 0;
	}
	
	/**
	 * Meant to be called repeatedly. With shownAt 10000 and displayMillis 4000, the first call at
	 * 14000 or later dismisses the popup; while shownAt is 0, the call does nothing.
	 */
	public void hideIfExpired() {
		if (this.shownAt != 0) {
			long now = System.currentTimeMillis();
			if (now - this.shownAt >= this.displayMillis) {
				this.dismissPopup();
			}
		}
	}
	
	/**
	 * Sets the title and description from the string resources for id, while ACC_NONE leaves them
	 * unchanged; a null acc is ignored.
	 */
	public void populateAchievement(
			Context context,
			Achievement id, com.evtenia.libraries.achievements.Achievement acc) {		
		// Load from resources.
		if (acc != null) {
			Resources r = context.getResources();
			switch (id) {
				case ACC_NONE:
					break;					
				case ACC_BURGLAR:
					acc.title = r.getString(R.string.burglar);
					acc.description = r.getString(R.string.burglardesc);
					break;
				case ACC_MAID:
					acc.title = r.getString(R.string.maid);
					acc.description = r.getString(R.string.maiddesc);
					break;
				case ACC_OVERLOOK:
					acc.title = r.getString(R.string.overlook);
					acc.description = r.getString(R.string.overlookdesc);
					break;
				case ACC_WATCHINGME:
					acc.title = r.getString(R.string.watchingme);
					acc.description = r.getString(R.string.watchingmedesc);
					break;
				case ACC_ARTCRITIC:
					acc.title = r.getString(R.string.artcritic);
					acc.description = r.getString(R.string.artcriticdesc);
					break;
				case ACC_DYNAMITER:
					acc.title = r.getString(R.string.dynamiter);
					acc.description = r.getString(R.string.dynamiterdesc);
					break;
				case ACC_LITTLECHEMIST:
					acc.title = r.getString(R.string.littlechemist);
					acc.description = r.getString(R.string.littlechemistdesc);
					break;
				case ACC_SHOOTER:
					acc.title = r.getString(R.string.shooter);
					acc.description = r.getString(R.string.shooterdesc);
					break;
				case ACC_ARMSUP:
					acc.title = r.getString(R.string.armsup);
					acc.description = r.getString(R.string.armsupdesc);
					break;
				case ACC_MUSICIAN:
					acc.title = r.getString(R.string.musician);
					acc.description = r.getString(R.string.musiciandesc);
					break;
				case ACC_LIBRARIAN:
					acc.title = r.getString(R.string.librarian);
					acc.description = r.getString(R.string.librariandesc);
					break;
				case ACC_WANDERED:
					acc.title = r.getString(R.string.wanderer);
					acc.description = r.getString(R.string.wandererdesc);
					break;
				case ACC_UNEMPLOYED:
					acc.title = r.getString(R.string.unemployed);
					acc.description = r.getString(R.string.unemployeddesc);
					break;
				case ACC_MULE:
					acc.title = r.getString(R.string.mule);
					acc.description = r.getString(R.string.muledesc);
					break;					
				case ACC_ARSONIST:
					acc.title = r.getString(R.string.arsonist);
					acc.description = r.getString(R.string.arsonistdesc);
					break;										
				case ACC_UPANDDOWN:
					acc.title = r.getString(R.string.upanddown);
					acc.description = r.getString(R.string.upanddowndesc);
					break;
				case ACC_WATERLOO:
					acc.title = r.getString(R.string.waterloo);
					acc.description = r.getString(R.string.waterloodesc);
					break;
				case ACC_LOST:
					acc.title = r.getString(R.string.lost);
					acc.description = r.getString(R.string.lostdesc);
					break;
				case ACC_PASSGO:
					acc.title = r.getString(R.string.passgo);
					acc.description = r.getString(R.string.passgodesc);
					break;
				case ACC_REVELATION:
					acc.title = r.getString(R.string.revelation);
					acc.description = r.getString(R.string.revelationdesc);
					break;
			}
			
			// The image depends on the dateUnlocked already set on acc. A null date picks drawable
			// achievement_0; otherwise the name is achievement_ plus the ordinal, so an unlocked
			// ACC_MAID, ordinal 2, gets achievement_2. getIdentifier returns 0 when no such
			// drawable exists.
			if (acc.dateUnlocked == null) {
				acc.imageResId = r.getIdentifier(
						"achievement_0", "drawable", context.getPackageName());
			}
			else {
				acc.imageResId = r.getIdentifier(
						"achievement_" + id.ordinal(), "drawable", context.getPackageName());
			}
		}
	}
	
	/**
	 * Returns false for any id the tracker already marks unlocked, before any condition is
	 * checked. ACC_NONE is never earnable.
	 */
	public boolean canEarn(AchievementTracker tracker, Achievement id) {
		// If already unlocked.
		if (tracker.isUnlocked(id.ordinal())) { return false; }
		
		// List of possible unlocks.
		boolean earn = false;
		switch (id) {
			// Unlockable anytime.
			case ACC_NONE:
				break;
			case ACC_BURGLAR:
			case ACC_MAID:
			case ACC_OVERLOOK:
			case ACC_WATCHINGME:
			case ACC_DYNAMITER:
			case ACC_LITTLECHEMIST:
			case ACC_ARMSUP:
			case ACC_MULE:
			case ACC_ARSONIST:
			case ACC_UPANDDOWN:
			case ACC_WATERLOO:
			case ACC_LOST:
			case ACC_PASSGO:
			case ACC_REVELATION:
				earn = true;
				break;
			// Unlockable once progress reaches 10.
			case ACC_ARTCRITIC:
			case ACC_SHOOTER:
				// The progress count is compared as is, with no unit conversion.
				if (tracker.progress >= 10) {
					earn = true;
				}
				break;
			// Unlockable once progress reaches 20.
			case ACC_MUSICIAN:
			case ACC_LIBRARIAN:
				// These read the same tracker.progress as ACC_ARTCRITIC and ACC_SHOOTER, so a
				// progress of 20 makes all four earnable at once.
				if (tracker.progress >= 20) {
					earn = true;
				}
				break;
			// Unlockable after 10 minutes of play.
			case ACC_WANDERED:
				// totalPlayTime is in milliseconds, so 600 seconds is 600000 ms, which is 10
				// minutes.
				if (tracker.totalPlayTime / 1000 >= 600) {
					earn = true;
				}
				break;
			// Unlockable after 30 minutes of play.
			case ACC_UNEMPLOYED:
				// 1800 seconds is 1800000 ms, so a tracker at 900000 ms passes the ACC_WANDERED
				// check but not this one.
				if (tracker.totalPlayTime / 1000 >= 1800) {
					earn = true;
				}
				break;
		}
		return earn;
	}
	
	/**
	 * Unlocks id in the tracker without consulting canEarn, then builds and shows the popup; the
	 * unlock runs before bindAchievement reads the tracker's entry for its date.
	 */
	public void showPopup(View view, AchievementTracker tracker, Achievement id) {
		// Update tracker to mark achievement as unlocked.
		tracker.unlock(id.ordinal());
        
		// Show notification about newly earned achievement.
        LayoutInflater layoutInflater =
			(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.acci, null);
		this.popup =  new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Bind to achievement row.		
		this.bindAchievement(tracker, id, popupView);
		
		// Placed at the top-right of the window that holds view, 2 pixels in from each edge.
		this.popup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 2, 2);
		this.popup.setFocusable(true);	
		// The sound player is created on first use and reused for later popups.
		if (this.notifier == null) {
    		this.notifier = new SfxPlayer(this.context);
    	}
		// The notification sound plays at soundVolume.
		this.notifier.volume = this.soundVolume;
		this.notifier.playSound();
        // Stamped last, which starts the displayMillis countdown that hideIfExpired checks.
        this.shownAt = System.currentTimeMillis();
	}
}
