// Stand-in for the ad service's request builder (the ad service is not part of this project).
package com.google.android.gms.ads;

public final class f_2 {
	/** Builds the ad request. */
	public Object a() {
		return this;
	}
}
