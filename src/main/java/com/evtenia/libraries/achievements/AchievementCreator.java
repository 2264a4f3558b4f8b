/*
 * Parcelable.Creator for Achievement. createFromParcel rebuilds one through the Parcel
 * constructor, and newArray returns a typed Achievement array so that unparcelled arrays hold
 * Achievements.
 */
package com.evtenia.libraries.achievements;

import android.os.Parcel;
import android.os.Parcelable;

class AchievementCreator implements Parcelable.Creator
{
	public Achievement newAchievement(Parcel in)
	{
		return new Achievement(in);
	}
	
	public Achievement[] newAchievementArray(int size)
	{
		return new Achievement[size];
	}	

	@Override
	public Object createFromParcel(Parcel in)
	{
		return newAchievement(in);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newAchievementArray(size);
	}
}
