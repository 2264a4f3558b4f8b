// Stand-in for the ad service's listener (the ad service is not part of this project).
package com.google.android.gms.ads;

public abstract class AdListener {
	/** The ad has loaded. */
	public void onAdLoaded() {
	}

	/** The ad was closed. */
	public void onAdClosed() {
	}

	/** The ad was opened. */
	public void onAdOpened() {
	}

	/** The user left the app through the ad. */
	public void onAdLeftApplication() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
