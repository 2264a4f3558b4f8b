/*
 * Shows a scrolling list of the achievements passed as a Parcelable array in the "achievements"
 * intent extra. Each entry gets its own inflated row layout and a view-bound Achievement, whose
 * fields are copied from the unparcelled one before bind is called. The rows stack in a vertical
 * LinearLayout inside a ScrollView, which becomes the content view.
 */
package com.evtenia.libraries.achievements;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtenia.libraries.LayoutIds;

public class NextActivity extends Activity
{
	 
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
 
        Bundle extras = getIntent().getExtras();
        // The extra must be present and hold only Achievement parcelables, or the conversion
        // throws.
        Achievement[] achievements = Achievement.fromParcelables((Parcelable[]) extras.get("achievements"));
 
        LinearLayout achievementContainer = new LinearLayout(this);
        achievementContainer.setOrientation(LinearLayout.VERTICAL);
 
        // Rows start at index 1 and stop at the first null entry, so entries after a gap are not
        // shown.
        for (int i = 1; i < achievements.length; i++)
        {        	
        	LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(LayoutIds.acci, null);
            Achievement a = new Achievement(v, true);
            if (achievements[i] == null)
            	break;
        	a.title = achievements[i].title;
        	a.description = achievements[i].description;
        	a.imageResId = achievements[i].imageResId;
        	a.dateUnlocked = achievements[i].dateUnlocked;
        	a.bind();
            achievementContainer.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ScrollView scrollViewContainer = new ScrollView(this);
        scrollViewContainer.addView(achievementContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.setContentView(scrollViewContainer);
    }
 
}
