/*
 * Data and view holder for one achievement, used in two modes. The (View, boolean) constructor
 * looks up four child views that bind later fills from the public fields. The Parcel constructor
 * and writeToParcel carry the title, description, image id and unlock date across intents, with
 * AchievementCreator as the CREATOR. Progress, tier and the unlocked flag are not written to the
 * parcel.
 */
package com.evtenia.libraries.achievements;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenia.libraries.ViewIds;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class Achievement implements Parcelable
{
	public String title = "";
	public String description = "";
	public int imageResId = 0;
	public boolean unlocked = false;
	public Date dateUnlocked;
	public int progress = 0;
	public int maxProgress = 10;
	public int tier = 1;

	private TextView titleView;
	private TextView descriptionView;
	private ImageView imageView;
	private TextView dateView;

	public Achievement()
	{
	}

	/**
	 * The boolean argument is not read; with a null view all four view references stay null and
	 * bind does nothing.
	 */
	public Achievement(View view, boolean bind)
	{
		if (view != null)
		{
			titleView = (TextView)view.findViewById(ViewIds.txtName);
			descriptionView = (TextView)view.findViewById(ViewIds.txtDescription);
			imageView = (ImageView)view.findViewById(ViewIds.imgAchievement);
			dateView = (TextView)view.findViewById(ViewIds.txtDateTime);
		}
	}

	public Achievement(Parcel in)
	{
		// Fields are read in exactly the order writeToParcel writes them; a null parcel leaves the
		// defaults.
		if (in != null)
		{
			title = in.readString();
			description = in.readString();
			imageResId = in.readInt();
			dateUnlocked = (Date)in.readSerializable();
		}
	}

	public static Achievement[] fromParcelables(Parcelable[] items)
	{
		Achievement[] o = new Achievement[items.length];
        // arraycopy checks each element's type, so every item must be an Achievement or it throws
        // ArrayStoreException.
        System.arraycopy(items, 0, o, 0, items.length);
        return o;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public void bind()
	{
		if (titleView == null || descriptionView == null)
			return;

		titleView.setText(title);
		descriptionView.setText(description);
		imageView.setImageResource(imageResId);

		if (dateUnlocked != null)
		{
			// Formats the date with short date and time styles for the device locale; a missing
			// date clears the text.
			Locale currentLocale = Locale.getDefault();
			dateView.setText(DateFormat.getDateTimeInstance(
					DateFormat.SHORT, DateFormat.SHORT, currentLocale).format(dateUnlocked));
		}
		else
		{
			dateView.setText("");
		}
	}
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(title);
		out.writeString(description);
		out.writeInt(imageResId);
		out.writeSerializable(dateUnlocked);
	}	

	

	// this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
	public static final Parcelable.Creator CREATOR = new AchievementCreator();
}
