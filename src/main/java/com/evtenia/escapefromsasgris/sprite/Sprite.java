/*
 * Base class for animated game sprites, holding a frame list, position, movement target and a
 * cyclic list of texts. Callers add frames with addFrame, call advanceFrame with the current time
 * to step the index, and call getCurrentFrame to fetch the clamped bitmap. Subclasses override
 * getCurrentFrame to set the index from their own state before deferring here. nextText cycles
 * through the added texts, and notifyPosition forwards points to an optional PositionListener.
 */
package com.evtenia.escapefromsasgris.sprite;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.evtenia.escapefromsasgris.layout.Layout;
import com.evtenia.escapefromsasgris.listener.PositionListener;
import com.evtenia.escapefromsasgris.enums.Anchor;
import com.evtenia.libraries.random.RandomUtil;
import com.evtenia.libraries.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Sprite implements Cloneable {

	protected int frameIndex = 0;
	/**
	 * Cached number of frames; addFrame keeps it in step with the list, and getCurrentFrame
	 * reloads it from the list while it is zero or less.
	 */
	protected int frameCount = 0;
	private long createdAt = 0;
	private long lastFrameTime = 0;
	private int frameDurationMs = 400; // default time per frame
	private long idleSince = 0; // when the sprite became idle
	private boolean dirty = false;
	public Bitmap fixedBitmap;
	public PointF origin = null;
	public PointF position = null;
	public PointF target = null;
	public float speed = 0;
	public float defaultSpeed = 0;
	/**
	 * Raw list holding Bitmap frames; the getters cast each entry.
	 */
	public ArrayList frames = null;
	public int height = 0;
	public int width = 0;
	public int zOrder = 0;
	public boolean moving = false;
	public float currentAngle = 0;
	public float targetAngle = 0;
	public float velocityX = 0;
	public float velocityY = 0;
	public float targetVelocityX = 0;
	public float targetVelocityY = 0;
	public boolean facingLeft = false;
	public boolean isPlayer = false;
	public boolean screenFixed = false;
	public boolean expired = false;
	public float scaleX = 1f;
	public float scaleY = 1f;
	public float loadLevel = 1f;
	public String name = "";
	public PointF anchor = null;
	public Anchor anchorPoint = Anchor.BOTTOMCENTER;
	public int soundResId = 0;
	public boolean visible = false;
	public int vibrateMillis = 0;
	public boolean flipped = false;
	public int delayFrames = 0;
	public int maxTurnPerFrame = 10;
	public boolean clickable = true;
	public Sprite parent = null;
	public boolean selected = false;
	
	public Sprite nextSprite = null;
	public Sprite previousSprite = null;
	public float opacity = 1f;
	public String description = "";
	public boolean locked = false;
	public int id = 0;
	public boolean dragging = false;
	public float rotation = 0f;
	public String label = "";
	public boolean easesVelocity = true;
	public boolean playOnce = false;
	/**
	 * Texts handed out in order by nextText; textIndex points at the next one to return.
	 */
	private List texts = new ArrayList();
	private int textIndex = 0;
	public boolean allTextsShown;
	private PositionListener positionListener;

	public Sprite() {
		createdAt = System.currentTimeMillis();
	    initTiming();
		anchor = new PointF();
		position = new PointF();
		frames = new ArrayList();
	}
	
	// start the frame timer at a random offset before the creation time
	private void initTiming() {
		// With createdAt 5000 and offset 300, lastFrameTime is 4700, so the first frame step comes
		// at any call after 5100 rather than 5400, staggering sprites created together.
		int randomOffset = RandomUtil.randomInt(100, 1000);
		lastFrameTime = createdAt - randomOffset;
		// idleSince is still 0 when the constructor calls this, so the idle clock starts at the
		// same offset time.
		if (idleSince == 0) {
			idleSince = lastFrameTime;
		}
	}
	
	public Bitmap getCurrentFrame() {
		// Rebuilds the count from the list when it was never set, and returns null when there are
		// no frames at all.
		if (frameCount <= 0) {
			frameCount = frames.size();
			if (frameCount <= 0) return null;
		} 
		// Clamps the index into range: with 3 frames an index of 5 becomes 2 and -1 becomes 0.
		if (frameIndex >= (frameCount - 1)) {
			frameIndex = frameCount - 1;
		}
		if (frameIndex < 0) {
			frameIndex = 0;
		}		
		try {
			return (Bitmap) frames.get(frameIndex);
		} catch (Exception e) {
			return null;
		}
	}
	
	public Bitmap getFrame(int i) {
		return (Bitmap) frames.get(i);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Starts movement toward (x, y) and sets facingLeft when x lies left of the current position,
	 * so position must be non-null.
	 */
	public void setTarget(float x, float y) {
		if (target == null) target = new PointF();
		target.x = x;
		target.y = y;
		moving = true;
		if (target.x < position.x) facingLeft = true;
		else facingLeft = false;
	}

	// bounds are anchored at the bottom center of the position
	protected Rect computeBounds() {
		if (position == null) return null;
		// For example, position (100, 200) with width 40 and height 60 gives left 80, top 140,
		// right 120, bottom 200.
		Rect rect = new Rect(
				(int) position.x - (width / 2), 
				(int) position.y - height, 
				(int) position.x + (width / 2), 
				(int) position.y);
		padToMinimum(rect);
		return rect;
	}
	
	// widens bounds smaller than Layout.margin on each axis
	private void padToMinimum(Rect rect) {
		int w = rect.width();
		if (w < Layout.margin) {
			// If Layout.margin were 40 and the width 10, diff is 15 and the width grows to 40,
			// split evenly on both sides; an odd gap loses one pixel to integer division.
			int diff = (Layout.margin - w) / 2;
			rect.left -= diff;
			rect.right += diff;
		}
		int h = rect.height();
		if (h < Layout.margin) {
			int diff = (Layout.margin - h) / 2;
			rect.top -= diff;
			rect.bottom += diff;
		}
	}

	public Rect getBounds() {
		return computeBounds();
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setFrame(int index, Bitmap frame) {
		frames.set(index, frame);
	}
	
	public void setText(int index, String text) {
		texts.set(index, text);
	}
	
	// counts delayFrames down before reporting true
	public boolean isDelayOver() {
		// Returns false while speed is not positive without touching the delay; otherwise each
		// call uses up one delay frame, so delayFrames 2 gives false, false, then true.
		if (speed <= 0) return false;
		if (delayFrames > 0) {
			delayFrames--;
			return false;
		}
	    return true;
    }
	
	public void setFrameIndex(int index) {
		frameIndex = index;
	}
	
	public void advanceFrame(long now) {
		// A duration of zero or less stops the animation from stepping.
		if (frameDurationMs <= 0) return;
		long elapsed = now - lastFrameTime;
		// Moves at most one frame per call even when several durations have passed; with a 400 ms
		// duration, lastFrameTime 1000 and now 1900, there is a single step and lastFrameTime
		// becomes 1900.
		if (elapsed > frameDurationMs) {
			frameIndex++;
			if (frameIndex >= frameCount) {
				// With playOnce set, the index stays past the end and getCurrentFrame shows the
				// last frame. Otherwise it wraps to 0.
				if (playOnce) {
					expired = true;
				} else {
					frameIndex = 0;
				}
			}
			if (frameIndex < 0) frameIndex = 0;
			lastFrameTime = now;
		}
	}

	public void addFrame(Bitmap bitmap) {
		frames.add(bitmap); 
		// Keeps frameCount equal to the list size so advanceFrame wraps at the right point.
		frameCount = frames.size();
	}

	public void notifyPosition(PointF point) {
		if (positionListener != null) {
			positionListener.onPosition(point);
		}
	}
	
	public void setPositionListener(PositionListener positionListener) {
		this.positionListener = positionListener;
	}
	
	public void addText(String text) {
		// Texts that StringUtil reports as empty are not stored.
		if (StringUtil.isEmpty(text)) return;
		texts.add(text);
	}
	
	public void setFrameDuration(int frameDurationMs) {
		this.frameDurationMs = frameDurationMs;
	}
	
	public int getFrameDuration() {
		return frameDurationMs;
	}

	public Bitmap getCurrentImage() {
		return getCurrentFrame();
	}

	public String getNextText() {
		return nextText(null);
	}
	
	public String nextText(String formatArg) {
		// With no texts, the sprite's name is returned instead.
		if (texts.size() <= 0) return name;
		if (textIndex < 0) textIndex = 0;
		if (textIndex >= texts.size()) {
			// allTextsShown is set on wrap-around and is never cleared here.
			allTextsShown = true;
			textIndex = 0;
		}
		// The post-increment leaves textIndex on the next entry; with texts A and B, calls give A,
		// B, then A again with allTextsShown set.
		String s = (String) texts.get(textIndex++);
		// A non-empty formatArg is substituted into the text via String.format, for example "Open
		// the %s" with "door".
		if (!StringUtil.isEmpty(formatArg)) {
			s = String.format(s, new Object[] {formatArg});
		}
		return s;
	}

	public Bitmap getBitmap() {
	    if (fixedBitmap != null) {
		    return fixedBitmap;
	    } else {
	    	// Without a fixed bitmap, returns the frame at frameIndex directly, without the
	    	// clamping that getCurrentFrame applies.
	    	return getFrame(frameIndex);
	    }
    }

	public String getText(int index) {
	    return (String) texts.get(index);
    }
	
    public void setCaption(String caption) {
        this.caption  = caption;
    }
	
	public String getCaption() {
    	return this.caption;
	}
	
	private String caption = "";

	public int getFrameIndex() {
		return frameIndex;
	}

	/**
	 * Restarts the idle clock that getIdleTime measures from.
	 */
	public void resetIdleTimer() {
		idleSince = System.currentTimeMillis();
	}

	public long getIdleTime() {
		return System.currentTimeMillis() - idleSince;
	}

	public void clearTexts() {
		// Replaces the list rather than emptying it; textIndex is left as is, and nextText wraps
		// it to 0 once it is past the end.
		texts = new ArrayList();
    }

}
