/*
 * Callback interface that receives a single string of text.
 */
package com.evtenia.escapefromsasgris.listener;

public interface TextListener {

	public void onText(String text);
	
}
