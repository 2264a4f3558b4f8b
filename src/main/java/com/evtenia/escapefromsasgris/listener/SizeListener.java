package com.evtenia.escapefromsasgris.listener;

public interface SizeListener {

	/**
	 * Called with the id of an item in the satchel and the id of an object in the room; -1 stands
	 * for none.
	 */
	public void onItemAction(int inventoryId, int sceneObjectId);
	
}
