// Stand-in for the ad service's request and its builder (the ad service is not part of this
// project).
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		/** Builds the ad request. */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
