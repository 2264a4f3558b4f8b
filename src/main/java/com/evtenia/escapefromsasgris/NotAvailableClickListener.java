package com.evtenia.escapefromsasgris;

import android.view.View;
import android.widget.Toast;

class NotAvailableClickListener implements View.OnClickListener {
	final AvatarActivity activity;

	NotAvailableClickListener(AvatarActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A duration of 0 equals Toast.LENGTH_SHORT; the base context is passed.
		Toast.makeText(this.activity.getBaseContext(), "NOT AVAILABLE", 0).show();
	}
}
