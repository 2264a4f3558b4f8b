/*
 * Click handler for options that are not offered: each tap shows a short "NOT AVAILABLE" toast on
 * the activity's base context and changes no state.
 */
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
		Toast.makeText(this.activity.getBaseContext(), "NOT AVAILABLE", Toast.LENGTH_SHORT).show();
	}
}
