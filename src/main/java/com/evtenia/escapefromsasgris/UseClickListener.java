/*
 * Click handler for using one item: it reports USE with the item to the owner's action listener
 * when one is set, then advances the owner's queue.
 */
package com.evtenia.escapefromsasgris;

import android.view.View;

import com.evtenia.escapefromsasgris.enums.Action;

class UseClickListener implements View.OnClickListener {
	final ScenePopupManager owner;
	private final GameItem item;

	UseClickListener(ScenePopupManager owner, GameItem item) {
		super();
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		if(this.owner.actionListener != null) {
			this.owner.actionListener.onObjectVerb(this.item, Action.USE);
		}

		// Runs even without an action listener, so the queue always advances.
		this.owner.showNextQueued();
	}
}
