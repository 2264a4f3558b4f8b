/*
 * Callback receiving a game item together with the action applied to it.
 */
package com.evtenia.escapefromsasgris.listener;

import com.evtenia.escapefromsasgris.GameItem;
import com.evtenia.escapefromsasgris.enums.Action;

public interface ObjectVerbListener {

	void onObjectVerb(GameItem object, Action action);

}
