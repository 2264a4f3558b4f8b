/*
 * Click handler for one numbered choice: with an item, the choice is stored on that item as its
 * inventory slot, USE is reported and the queue advances; the no-item case is handled below.
 */
package com.evtenia.escapefromsasgris;

import android.view.View;

import com.evtenia.escapefromsasgris.enums.Action;

class ItemUseOrLookClickListener implements View.OnClickListener {
	final ScenePopupManager owner;
	private final int choice;
	private final GameItem item;

	ItemUseOrLookClickListener(ScenePopupManager owner, GameItem item, int choice) {
		super();
		this.owner = owner;
		this.item = item;
		this.choice = choice;
	}

	@Override
	public void onClick(View view) {
		if(this.item != null) {
			// Set before the report so the listener can read the chosen slot from the item.
			this.item.inventorySlot = this.choice;
			if(this.owner.actionListener != null) {
				this.owner.actionListener.onObjectVerb(this.item, Action.USE);
			}

			this.owner.showNextQueued();
		}
		else {
			// Without an item, choice goes to inventoryExamineIndex for LOOKOREXAMINE, and the
			// queue does not advance.
			this.owner.player.inventoryExamineIndex = this.choice;
			if(this.owner.actionListener != null) {
				this.owner.actionListener.onObjectVerb(null, Action.LOOKOREXAMINE);
			}
		}
	}
}
