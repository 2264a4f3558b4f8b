/*
 * Callback that Sprite.notifyPosition calls with a point once a listener is set.
 */
package com.evtenia.escapefromsasgris.listener;

import android.graphics.PointF;

public interface PositionListener {

	public void onPosition(PointF position);
	
}
