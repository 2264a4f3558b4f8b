/*
 * Static layout sizes shared across the game; doubleScale is computed once when the class loads,
 * as scaleFactor times 2 (4), and does not follow later scaleFactor changes.
 */
package com.evtenia.escapefromsasgris.layout;

// Layout constants.
public class Layout {
	public static int tileSize = 12;
	public static int screenWidth = 480;
	public static int screenHeight = 270;
	public static int scaleFactor = 2;
	public static int doubleScale = Layout.scaleFactor * 2;
	public static int worldWidth = 1196;
	public static int worldHeight = 720;
	public static int margin = 60;
	public static int iconSize = 41;
}
