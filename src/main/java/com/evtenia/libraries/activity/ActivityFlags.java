/*
 * Process-wide static state shared by any code that uses it: two flags and one pending Intent.
 */
package com.evtenia.libraries.activity;

import android.content.Intent;

public class ActivityFlags
{
	public static boolean active = false;
	public static boolean paused = false;
	public static Intent pendingIntent = null;	
}
