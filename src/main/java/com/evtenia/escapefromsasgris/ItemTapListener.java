package com.evtenia.escapefromsasgris;

import android.view.View;

import com.evtenia.escapefromsasgris.sprite.Sprite;

class ItemTapListener implements View.OnClickListener {
	final ScenePopupManager owner;
	private final Sprite item;
	private final View anchorView;

	ItemTapListener(ScenePopupManager owner, View anchorView, Sprite item) {
		super();
		this.owner = owner;
		this.anchorView = anchorView;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// The allTextsShown flag is read after getNextText and showZoom have run, so this same tap
		// can trigger the progress update.
		this.owner.showZoom(this.anchorView, this.item.getNextText(), this.item);
		if(this.item.allTextsShown) {
			this.owner.updateArtCriticProgress();
		}
	}
}
