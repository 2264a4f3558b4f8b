/*
 * Text listener that puts each text it receives straight into the view's message box.
 */
package com.evtenia.escapefromsasgris;

import com.evtenia.escapefromsasgris.listener.TextListener;

class TextHandler implements TextListener {

	final GameView view;

	TextHandler(GameView cView) {
		view = cView;
	}

	@Override
	public void onText(String text) {
		view.messageBox.setText(text);
	}

}
