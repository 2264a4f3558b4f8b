package com.evtenia.escapefromsasgris.listener;

import com.evtenia.escapefromsasgris.enums.Action;

public interface ActionListener {

	/**
	 * Called with the chosen action and the stage value supplied by the caller.
	 */
	void onAction(Action action, int stage);

}
