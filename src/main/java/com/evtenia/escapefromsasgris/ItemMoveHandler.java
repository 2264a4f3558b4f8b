package com.evtenia.escapefromsasgris;

import android.graphics.PointF;

import com.evtenia.escapefromsasgris.listener.PositionListener;
import com.evtenia.escapefromsasgris.sprite.Sprite;

import java.util.List;

class ItemMoveHandler implements PositionListener {

	final PuzzleHandler board;
	private final Sprite sceneItem;
	private final List sceneItems;
	private final int index;
	private final float targetY;

	ItemMoveHandler(PuzzleHandler cBoard, Sprite pSceneItem, List pSceneItems,
			int pIndex, float pTargetY) {
		board = cBoard;
		sceneItem = pSceneItem;
		sceneItems = pSceneItems;
		index = pIndex;
		targetY = pTargetY;
	}

	@Override
	public void onPosition(PointF actionPoint) {
		// The jar is activated before the key is added beside it. The reached point itself is not
		// used.
		board.activateItem(sceneItem);
		board.addKeyAt(sceneItems, index, sceneItem, targetY);
	}

}
