package com.evtenia.escapefromsasgris;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.evtenia.escapefromsasgris.layout.Layout;
import com.evtenia.escapefromsasgris.sprite.Sprite;
import com.evtenia.libraries.graphics.AngleCalculator;

import java.util.List;

/**
 * This class keeps items inside the screen and does various
 * related tasks, such as finding overlapping items.
 */
public class ItemPlacer {
	/**
	 * Stays null if the AngleCalculator constructor throws; calculateAngle() then returns 0 for
	 * every pair of points.
	 */
	private AngleCalculator angleCalculator;
	private View view = null;
	private DisplayMetrics metrics = null;
	
	private int screenWidth = 0;
	
	private int bottomBound = 0;
	private int topBound = 0;
	
	/**
	 * Level of zoom of this view. Used for scaling.
	 */
	private float zoomLevel = 1.0f;
	
	private float layoutScaleX = 1.0f;
    private float layoutScaleY = 1.0f;
    private float stretchX = 1.0f;
    private float stretchY = 1.0f;	
	
	public ItemPlacer(GameView view, Context context, DisplayMetrics metrics) {
		this.view = view;

		// A failure here is only printed, so the placer is still built, just without a calculator.
		try {
			this.angleCalculator = new AngleCalculator(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.metrics = metrics;
	}
	
    //---------------------------- Shortcuts -----------------------------

    public double calculateAngle(PointF fromPoint, PointF targetPoint) {
    	return (angleCalculator == null) ? 0 : angleCalculator.angleBetween(fromPoint, targetPoint);
    }

	//--------------------------------------------------------------------
	/**
	 * Finds an overlapping scene-item that can be "snapped" to, either choosing the one
	 * with the highest zOrder, or the first one whose zOrder equals requiredZOrder.
	 * <p>
	 * Items to be snapped to are required to: 
	 * <p> - Not be selected
	 * <p> - Be clickable
	 * <p> - Not be the player
	 * <p> - If requiredZOrder is not zero, not have the id of the searched item
	 * 
	 * @param sceneItems The items that exist in the scene.
	 * @param search The item that should be snapped to one of sceneItems.
	 * @param pickHighestZOrder If true, chose the item with the highest zOrder.
	 * @param requiredZOrder If not zero, items sharing the searched item's id are skipped.
	 *        Without pickHighestZOrder, the zOrder a found item must have.
	 * @return Index of overlapping item, or -1.
	 */
	public int findOverlapping(List<Sprite> sceneItems, Sprite search,
			boolean pickHighestZOrder, int requiredZOrder) {
		// A search sprite with no bounds never overlaps anything.
		Rect searchBounds = search.getBounds();
		if (searchBounds == null) {
			return -1;
		}

		int foundIndex = -1;
		// An empty list returns -1.
		for (int checkIndex = 0; checkIndex < sceneItems.size(); checkIndex++) {
			Sprite checkItem = sceneItems.get(checkIndex);
			
			// Requirements
			if (checkItem.selected) continue;
			if (!checkItem.clickable) continue;
			if (checkItem.isPlayer) continue;
				
			// A requiredZOrder of 0 turns off the same-id check, so items sharing the search
			// sprite's id can match.
			if (requiredZOrder != 0) {
				if (checkItem.id == search.id) continue;
			}
	
			/**
			 * These ids only use a part of their bounds for snapping,
			 * or bounds stretched downwards.
			 */
			Rect checkBounds = checkItem.getBounds();
			// These edits change the Rect returned by getBounds(). For example, ids 204, 216,
			// 1107, 1105 and 2008 keep only the lower half: with top 100 and height 40, top
			// becomes 120. Object 2006 keeps the right half and reaches five heights further down:
			// with width 30 and height 10, left moves 15 and bottom moves 50.
			switch (checkItem.id) {
			case 204:
			case 216:
			case 1107:
			case 1105:
			case 2008:
				checkBounds.top += checkBounds.height() / 2;
				break;
			case 908:
			case 909:
				checkBounds.right -= checkBounds.width() / 2;
				break;
			case 2006: 
				checkBounds.left += checkBounds.width() / 2;
				checkBounds.bottom += checkBounds.height() * 5;
				break;
			default:
				break;
			}				
	
			if ((Rect.intersects(checkBounds, searchBounds)) || (checkBounds.contains(searchBounds))) {
				if (pickHighestZOrder) {
					// The comparison is strict, so on equal zOrders the earlier index is kept.
					if (foundIndex < 0
							|| sceneItems.get(foundIndex).zOrder < checkItem.zOrder) {
						foundIndex = checkIndex;
					}
				} else {
					// foundIndex is never set in this branch, so the first qualifying item whose
					// zOrder equals requiredZOrder is returned. If none matches, the result is -1.
					if ((foundIndex < 0) && checkItem.zOrder == requiredZOrder) {
						return checkIndex;
					}
				}
			}
		}
	
		return foundIndex;
	}
	
	/**
	 * Scale taken from the zoom level, corrected for the layout scale
	 * and the screen density.
	 */
	public float getScaleFactor() {
		// The bands end at 1, 2, below 4 and 6, so a zoom of exactly 4 gives 3. A zoom of 0 or
		// less gives 1.5, and zooms above 6 are used as they are. For example, zoom 3 with
		// Layout.scaleFactor 2 and density 1.5 gives 2.5 / 2 * 1.5 = 1.875.
		float scale;
		if (zoomLevel <= 1.0f) {
			scale = 1.5f;
		} else if (zoomLevel <= 2) {
			scale = 2f;
		} else if (zoomLevel < 4) {
			scale = 2.5f;
		} else if (zoomLevel <= 6) {
			scale = 3f;
		} else {
			scale = zoomLevel;
		}
		
		// Make up for scale second:
		scale /= Layout.scaleFactor;
		
		// Make up for resolution:
		scale *= metrics.density;
		
		return scale;
	}
	
	/**
	 * Sets the zoom level of the view.
	 * This is used for proper scaling.
	 */
	public void setZoomLevel(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	
	/**
	 * Sets the screen height, which is also the lowest position people may reach.
	 */
	public void setScreenHeight(int screenHeight) {
		// bottomBound and the screen height are the same field.
		this.bottomBound = screenHeight;
	}
	
	/**
	 * @return The screen width.
	 */
	public int getScreenWidth() {
		return screenWidth;
	}
	
	/**
	 * @return The screen height.
	 */
	public int getScreenHeight() {
		return bottomBound;
	}
	
	/**
	 * Sets the upper boundary where people are located
	 */
	public void setTopBound(int topBound) {
		this.topBound = topBound;
	}
	
	/**
	 * Makes sure the person doesn't get out of screen.
	 * @param person the person
	 */
	public void clampToScreen(Sprite person) {
		/**
		 * Make sure we are inside screen bounds.
		 */
		if (person.position.x > (screenWidth - 20)) {
			// This keeps a 20 px margin on both sides. Because the left check runs second, a
			// screen narrower than 40 px always ends with x = 20. For example, with width 30, x is
			// first set to 10 and then to 20.
			person.position.x = screenWidth - 20;
		}
		if (person.position.x < 20) {
			person.position.x = 20;
		}
		if (person.position.y > bottomBound) {
			person.position.y = bottomBound;
		}
		
		// The top bound is applied last, so it wins if it lies below bottomBound.
		if (person.position.y < topBound)
			person.position.y = topBound;
	}
	
	public void setSnapEnabled(boolean snap) {
		// Not implemented
	}
	
    /**
     * Tells you if a sprite is say, on top or under another one.
     */
    public boolean overlaps(Sprite person, Sprite item) {
        // Unlike findOverlapping, this applies no filters and no per-id bound changes.
        Rect pRect = person.getBounds();
        Rect iRect = item.getBounds();
        
		if ((Rect.intersects(iRect, pRect)) || (iRect.contains(pRect))) {
		        return true;
		}
        
        return false;
    }
    
	/**
	 * Moves the person down to the bottom edge of an overlapping item
	 * of zOrder 4, if there is one.
	 * @param person the person
	 * @param sceneItems The items that exist in the scene.
	 */
	public void snapBelow(Sprite person, List<Sprite> sceneItems) {
		// The search asks for zOrder 4. Items sharing the person's id are skipped because 4 is
		// non-zero.
		int overlapIndex = findOverlapping(sceneItems, person, false, 4);
		if (overlapIndex >= 0) {
			Rect itemRect = sceneItems.get(overlapIndex).getBounds();
			// This only ever moves the person down, never up.
			if (person.position.y < itemRect.bottom) {
				person.position.y = itemRect.bottom;
			}
		}
	}
	
    /**
     * Tells you if an item is inside the horizontal bounds of another
     * e.g if its just in front.
     */
    public boolean isInsideHorizontally(Sprite person, Sprite item) {
		Rect personBox = person.getBounds();
		Rect itemBox = item.getBounds();
		
		// The comparison is strict, so matching edges count as outside.
		if (personBox.left > itemBox.left && personBox.right < itemBox.right) {
			
	        return true;
		}

        return false;
    }

	public float getLayoutScaleX() {
		return layoutScaleX;
	}

	public void setLayoutScaleX(float layoutScaleX) {
		this.layoutScaleX = layoutScaleX;
	}

	public float getZoomLevel() {
		return zoomLevel;
	}

	public float getLayoutScaleY() {
		return layoutScaleY;
	}

	public void setLayoutScaleY(float layoutScaleY) {
		this.layoutScaleY = layoutScaleY;
	}

	public float getStretchX() {
		return stretchX;
	}

	public void setStretchX(float stretchX) {
		this.stretchX = stretchX;
	}

	public float getStretchY() {
		return stretchY;
	}

	public void setStretchY(float stretchY) {
		this.stretchY = stretchY;
	}

	public View getView() {
		return view;
	}

	public DisplayMetrics getMetrics() {
		return metrics;
	}
}
