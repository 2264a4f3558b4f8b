/*
 * Tracks unlock dates for a fixed number of achievement slots and converts them to and from a
 * '|'-separated string with one entry per slot. A slot counts as unlocked when its Achievement has
 * a non-null dateUnlocked. unlock stamps the current time and creates the Achievement if the slot
 * is empty. The numeric fields are written out only by toString.
 */
package com.evtenia.libraries.achievements;

import android.annotation.SuppressLint;

import com.evtenia.libraries.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AchievementTracker
{	
	public long progress = 0;
	public long endTime = 0;
	public long elapsedTime = 0;
	public long totalPlayTime = 0;
	public String rawData = "";
	public int version = 0;
	
	private int size = 0;
	private Achievement[] items;
	
	public AchievementTracker(int _size)
	{
		size = _size;
		items = new Achievement[size];
	}
	
	@SuppressLint("SimpleDateFormat")
	public String serialize()
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String s = "";
		for(int i = 0; i < items.length; i++)
		{
			if (items[i] != null && items[i].dateUnlocked != null)
			{
				// Dates are kept to the minute; a slot with no date adds nothing, so three slots
				// with only the second unlocked give "|<date>||".
				s = s + df.format(items[i].dateUnlocked); 
			}
			s = s + "|";
		}		
		return s;
	}
	
	public void deserialize(String data)
	{
		// pad with separators so every slot gets an entry
		String fill = new String(new char[size]).replace('\0', '|');
		data = data + fill + "0";
		String[] dateTexts = data.split("\\|");
		for(int i = 0; i < dateTexts.length; i++)
		{
			if (i >= items.length)
				break;
					
			// Each slot gets a fresh Achievement without views, so deserializing replaces any
			// earlier unlocks.
			items[i] = new Achievement(null, true);
			items[i].dateUnlocked = StringUtil.parseDate(dateTexts[i]);						
		}
	}	

	public boolean isUnlocked(int index)
	{
		return items != null && index < items.length && items[index] != null && items[index].dateUnlocked != null; 
	}
	
	public void unlock(int index)
	{
		if (items != null && index < items.length)
		{
			Calendar c = Calendar.getInstance();
			if (items[index] == null)
				items[index] = new Achievement(null);
			items[index].dateUnlocked = c.getTime();			
		}	
	}
	
	public Achievement[] getItems()
	{
		return items;
	}
	
	public Achievement getItem(int index)
	{
		if (items != null && index < items.length)
			return items[index];
		return null;
	}
	
	@Override
	public String toString()
	{
		// Each field is followed by '|', including the last one.
		StringBuilder builder = new StringBuilder();
		builder.append(progress).append("|");
		builder.append(endTime).append("|");
		builder.append(elapsedTime).append("|");
		builder.append(totalPlayTime).append("|");
		builder.append(rawData).append("|");
		builder.append(version).append("|");
		return builder.toString();
	}
}
