// Stand-in for the ad service's listener (the ad service is not part of this project).
package com.google.android.gms.ads;

public abstract class AdListener {
	/** The ad has loaded. */
	public void a() {
	}

	/** The ad was closed. */
	public void b() {
	}

	/** The ad was opened. */
	public void c() {
	}

	/** The user left the app through the ad. */
	public void d() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
