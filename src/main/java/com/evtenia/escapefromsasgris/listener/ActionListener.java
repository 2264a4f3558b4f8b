package com.evtenia.escapefromsasgris.listener;

import com.evtenia.escapefromsasgris.enums.Action;

public interface ActionListener {

	/**
	 * Called with the chosen action and the id of the object it applies to.
	 */
	void onAction(Action action, int objectId);

}
