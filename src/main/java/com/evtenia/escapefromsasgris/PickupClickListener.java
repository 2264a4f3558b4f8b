/*
 * Click handler for picking up one item: it reports PICKUP with the item to the owner's action
 * listener when one is set, then advances the owner's queue.
 */
package com.evtenia.escapefromsasgris;

import android.view.View;

import com.evtenia.escapefromsasgris.enums.Action;

class PickupClickListener implements View.OnClickListener {
	final ScenePopupManager owner;
	private final GameItem item;

	PickupClickListener(ScenePopupManager owner, GameItem item) {
		super();
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		if(this.owner.actionListener != null) {
			this.owner.actionListener.onObjectVerb(this.item, Action.PICKUP);
		}

		// Runs even without an action listener, so the queue always advances.
		this.owner.showNextQueued();
	}
}
