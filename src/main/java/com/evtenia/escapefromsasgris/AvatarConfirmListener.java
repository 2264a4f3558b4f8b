package com.evtenia.escapefromsasgris;

import android.view.View;

class AvatarConfirmListener implements View.OnClickListener {
	final AvatarActivity activity;

	AvatarConfirmListener(AvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.showSelectedAvatar(view);
		this.activity.saveSelectedAvatar();
		this.activity.finish();
	}
}
