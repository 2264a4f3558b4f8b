/*
 * Requests a title-less window for the wrapped activity; Android requires this call before the
 * activity sets its content view.
 */
package com.evtenia.libraries.activity;

import android.app.Activity;
import android.view.Window;

public class WindowHelper 
{
	private Activity activity;
		
	public WindowHelper(Activity activity)
	{
		super();
		this.activity = activity;
	}
		
	public void hideTitle()
	{
		// hide the title bar
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
