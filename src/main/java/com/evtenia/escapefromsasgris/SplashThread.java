/*
 * Background thread that holds the splash screen for up to delayMillis, then opens the menu
 * activity and finishes the splash screen.
 */
package com.evtenia.escapefromsasgris;

import android.content.Intent;

import com.evtenia.libraries.activity.ActivityFlags;

class SplashThread extends Thread
{
	final SplashScreen screen;	
	
	SplashThread(SplashScreen splashActivity) 
	{
		super();
		screen = splashActivity;
	}

	@Override
	public void run() 
	{
		int time = 0;
		
		try 
		{
			// Counts in 100 ms steps only while running, ending at delayMillis or when running
			// clears.
			while (screen.running && (time < screen.delayMillis))
			{
				sleep(100);
	
				// For example, delayMillis 250 takes three sleeps as time goes 100, 200, 300.
				if (screen.running)
				{
					time += 100;
				}
			}
		} 
		catch (Exception e) 
		{			
		} 
		finally 
		{
            // Being in finally, the switch to the menu also happens after an interrupt or other
            // exception.
            ActivityFlags.pendingIntent = new Intent(screen, MenuActivity.class);
            if (ActivityFlags.pendingIntent != null)
            {
                ActivityFlags.pendingIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            	screen.startActivity(ActivityFlags.pendingIntent);
            	
            	screen.finish();
            }
		}
	}
}
