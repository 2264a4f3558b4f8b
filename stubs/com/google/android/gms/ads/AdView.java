// Stand-in for the ad service's banner view (the ad service is not part of this project): it shows
// an empty banner of its ad size and reports loaded for every request.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Loads an ad for the request; the listener hears of it on the main thread after the two seconds
	 * that a load over the network takes. It can't come sooner: GameView.onAdMeasured, which it reaches,
	 * reads the message box that the game view's first frames make.
	 */
	public void loadAd(AdRequest request) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		}, 2000);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
