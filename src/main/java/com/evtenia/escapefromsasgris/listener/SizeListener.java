package com.evtenia.escapefromsasgris.listener;

public interface SizeListener {

	/**
	 * Called with the new width and height after a size change.
	 */
	public void onItemAction(int width, int height);
	
}
