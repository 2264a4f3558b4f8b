package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.sprite.Sprite;

import java.util.Comparator;

/**
 * Orders sprites by zOrder, then by x position.
 */
class ItemOrderComparator implements Comparator<Sprite> {
	final EntityUpdater owner;

	ItemOrderComparator(EntityUpdater owner) {
		this.owner = owner;
	}

	public int compareItems(Sprite sprite1, Sprite sprite2) {
		int result = Integer.valueOf(sprite1.zOrder).compareTo(sprite2.zOrder);

		// If either position is null, the tie on zOrder stands and the sprites compare equal.
		if ((result == 0) && (((sprite1.position != null) && (sprite2.position != null)))) {
			result = Float.compare(sprite1.position.x, sprite2.position.x);
		}
		return result;
	}

	@Override
	public int compare(Sprite sprite1, Sprite sprite2) {
		return this.compareItems(sprite1, sprite2);

	}
}
