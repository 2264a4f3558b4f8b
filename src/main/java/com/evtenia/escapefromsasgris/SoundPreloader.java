/*
 * Loads one voice's key sounds off the UI thread by playing each of the eight keys' raw resources
 * at zero volume, then dismisses the wait dialog that ScenePopupManager showed before starting
 * this thread.
 */
package com.evtenia.escapefromsasgris;

import android.app.ProgressDialog;

/**
 * The Class SoundPreloader.
 */
class SoundPreloader extends Thread {

	final ScenePopupManager owner;
	private final String voicePrefix;
	private final ProgressDialog loadingDialog;

	SoundPreloader(ScenePopupManager owner, String voicePrefix, ProgressDialog loadingDialog) {
		super();
		this.owner = owner;
		this.voicePrefix = voicePrefix;
		this.loadingDialog = loadingDialog;

	}

	@Override
	public void run() {
		String strKeys = "Do4,Re4,Mi4,Fa4,Sol4,La4,Si4,Do5";
		String[] keys = strKeys.split(",");
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			// Prefix and key are joined and lowercased, so "gmpn0" with "Do4" looks up the raw
			// resource "gmpn0do4".
			int resId = owner.context.getResources().getIdentifier((this.voicePrefix + key).toLowerCase(), "raw", owner.context.getPackageName());
			owner.soundPlayer.play(resId, 0);
		}
		loadingDialog.dismiss();
	}

}
