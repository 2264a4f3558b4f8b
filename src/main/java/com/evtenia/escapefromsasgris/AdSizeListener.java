/*
 * Listens for ad events but acts only when an ad finishes loading: it measures the ad view and
 * passes the width and height to the game view. The other ad events do nothing.
 */
package com.evtenia.escapefromsasgris;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class AdSizeListener extends AdListener {

	final GameActivity activity;
	private final AdView adView;

	AdSizeListener(GameActivity cActivity, AdView cAdView) {
		activity = cActivity;
		adView = cAdView;
	}

	@Override
	public void onAdLoaded() {
		int width;
		int height;

		// Hands the measured ad size to the game view.
		adView.measure(0, 0);
		// measure(0, 0) uses unspecified specs, so the view reports its own preferred size, which
		// is what is read here.
		width = adView.getMeasuredWidth();
		height = adView.getMeasuredHeight();

		activity.gameView.onAdMeasured(width, height);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Called when an ad request failed.
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdLeftApplication() {
	}
}
