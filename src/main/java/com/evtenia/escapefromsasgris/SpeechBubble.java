/*
 * Draws on-screen speech text: a speaker-anchored, outlined and wrapped bubble, or, for a fixed
 * set of timed strings, a full-screen centered message, plus a separate hint line near the top.
 * draw is called per frame; the first frame a text is drawn stamps its start time and a
 * length-based duration, and once that passes dismiss either chains to the next fixed text or
 * clears the bubble. setText restarts the timer only when the text changes. Paints must be
 * supplied through setPaints before drawing, since the constructor's array holds no Paint objects.
 */
package com.evtenia.escapefromsasgris;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.DynamicLayout;
import android.text.Layout.Alignment;
import android.text.TextPaint;

import com.evtenia.escapefromsasgris.layout.Layout;
import com.evtenia.escapefromsasgris.enums.Action;
import com.evtenia.escapefromsasgris.listener.SizeListener;
import com.evtenia.escapefromsasgris.sprite.PersonSprite;
import com.evtenia.libraries.util.StringUtil;

import java.util.List;

public class SpeechBubble
{
    private int screenWidth = 0;
    private int screenHeight = 0;
    private PersonSprite sprite;
    private String text;
    private String hint;
    /**
     * Millis when the current text was first drawn; 0 means not yet shown, which is what isVisible
     * tests.
     */
    private long shownAt;
    /**
     * How long the current text stays before dismiss runs, taken from durationFor.
     */
    private long duration;
    /**
     * When set, the bubble is shifted right by a layout-scaled offset and may be narrowed; dismiss
     * clears it.
     */
    private boolean centered;
    private float scale;
    private float strokeWidth;
    /**
     * Paints by index: 5 outline and measuring, 6 hint fill, 3 base for timed text, 4 bubble fill,
     * 7 full-screen backdrop.
     */
    private Paint[] paints;
    private ItemPlacer host;
    private List sceneObjects;
    private SarcasticMessages messages;
    /**
     * Y baseline of the hint line in pixels; reserveBannerSpace may raise it.
     */
    private int hintBaseline;
    /**
     * Receives item-action callbacks from dismiss; may stay null, in which case those reports are
     * skipped.
     */
    private SizeListener listener;

    /**
     * hintBaseline and stroke are scaled by density / Layout.scaleFactor; for example, a scale of 2
     * gives a 5 px stroke and hintBaseline 220.
     */
    public SpeechBubble(ItemPlacer grid, SarcasticMessages sarcasticMessages)
    {
    	hintBaseline = 110;
    	screenWidth = 0;
    	screenHeight = 0;
    	strokeWidth = 2.5f;
    	paints = new Paint[10];

    	text = "";
    	hint = "";
    	shownAt = 0;
    	duration = 0;
    	centered = false;
    	scale = 1;
    	
        this.host = grid;
        this.messages = sarcasticMessages;
        this.screenWidth = grid.getScreenWidth();
        this.screenHeight = grid.getScreenHeight();
        this.scale = grid.getMetrics().density;
        this.scale /= Layout.scaleFactor;
        this.strokeWidth *= this.scale;
        this.hintBaseline = (int)(this.hintBaseline * this.scale);
    }

    /**
     * Draws the layout with its top-left at (x, y); save and restore keep the translation from
     * affecting later drawing.
     */
    private void drawLayout(Canvas canvas, float x, float y, DynamicLayout layout)
    {
        canvas.save();
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }

    private void drawCenteredText(Canvas canvas, String text)
    {
        if (!StringUtil.isEmpty(text))
        {
            // hintBaseline doubles as the hint's baseline y.
            float y = hintBaseline;
            Rect rect = new Rect();
            paints[5].getTextBounds(text, 0, text.length(), rect);
            // Centers by measured width; e.g. screen 1080 and text 400 wide gives x = 340.
            float x = (screenWidth - rect.width()) / 2;
            drawOutline(canvas, text, y, x);
            canvas.drawText(text, x, y, paints[6]);
        }
    }

    // draws the text four times, offset diagonally, to form an outline
    private void drawOutline(Canvas canvas, String text, float y, float x)
    {
        canvas.drawText(text, x - strokeWidth, y - strokeWidth, paints[5]);
        canvas.drawText(text, x + strokeWidth, y - strokeWidth, paints[5]);
        canvas.drawText(text, x + strokeWidth, y + strokeWidth, paints[5]);
        canvas.drawText(text, x - strokeWidth, y + strokeWidth, paints[5]);
    }

    private void drawMessage(Canvas canvas, String text)
    {
        drawBubble(canvas, text, sceneObjects);
    }

    private boolean isVisible()
    {
        return shownAt != 0;
    }

    /**
     * Runs once the timer lapses. only5minutes switches the speaker to USE and chains to
     * hourslater, whose own timer starts on the next draw; hourslater stays up and reports item
     * 307; any other text is cleared, with donttry first reporting action 405.
     */
    private void dismiss()
    {
        if (text.equals(messages.getStringRes(R.string.only5minutes)))
        {
            sprite.setVerb(Action.USE);
            setText(messages.getStringRes(R.string.hourslater));
        }
        else if (text.equals(messages.getStringRes(R.string.hourslater)))
        {
            if (listener != null)
            {
                listener.onItemAction(307, -1);
            }
        }
        else
        {
            if ((text.equals(messages.getStringRes(R.string.donttry))) && (listener != null))
            {
                listener.onItemAction(-1, 405);
            }

            text = "";
            shownAt = 0;
            centered = false;
        }
    }

    private boolean isSpecial(String text)
    {
        return messages.isTimedMessage(text);
    }

    /**
     * 60 ms per character with a 3 s floor; e.g. 40 characters give 2400, raised to 3000, while 80
     * give 4800.
     */
    public long durationFor(String text)
    {
        long time = text.length() * 60;

        if (time < 3000)
        {
            time = 3000;
        }

        return time;
    }

    public String getText()
    {
        return text;
    }

    public void reserveBannerSpace(int bannerWidth, int bannerHeight)
    {
        // hintBaseline only grows and uses raw density; for example, bannerHeight 20 at density 2
        // gives (20 + 2) * 2 = 44.
        int requiredBaseline = (int)((bannerHeight + 2) * host.getMetrics().density);
        if (this.hintBaseline < requiredBaseline)
        {
        	this.hintBaseline = requiredBaseline;
        }
    }

    public void draw(Canvas canvas)
    {
        // Drawing comes before the expiry check, so the text still appears on the frame it
        // expires.
        if (!StringUtil.isEmpty(text))
        {
            drawMessage(canvas, text);
            if ((isVisible()) && (System.currentTimeMillis() - shownAt > duration))
            {
                dismiss();
            }
        }
    }

    /**
     * Draws only the four diagonal outline copies, wrapped and centered to width; drawBubble draws
     * the fill layer on top.
     */
    public void drawWrapped(Canvas canvas, String text, float x, float y, int width)
    {
        DynamicLayout layout = new DynamicLayout(text, new TextPaint(paints[5]), width, Alignment.ALIGN_CENTER, 1, 0, false);
        drawLayout(canvas, x - strokeWidth, y - strokeWidth, layout);
        drawLayout(canvas, x + strokeWidth, y - strokeWidth, layout);
        drawLayout(canvas, x + strokeWidth, y + strokeWidth, layout);
        drawLayout(canvas, x - strokeWidth, y + strokeWidth, layout);
    }
    
    public void drawBubble(Canvas canvas, String text, List sceneObjects)
    {
        // Scene objects are stored even when the text is empty.
        this.sceneObjects = sceneObjects;
        if (!StringUtil.isEmpty(text))
        {
            // The timer starts on first draw, not in setText, so time before the first frame does
            // not count.
            if (!isVisible())
            {
                shownAt = System.currentTimeMillis();
                duration = durationFor(text);
            }
            Rect rect = new Rect();
            paints[5].getTextBounds(text, 0, text.length(), rect);

            float x = 0;
            float y = 0;
            // Centers the text over the speaker, 1.3 sprite heights above its position; with no
            // speaker the bubble starts at (0, 0).
            if ((sprite != null) && (sprite.position != null))
            {
                x = (sprite.position.x - rect.width() / 2);
                y = (sprite.position.y - sprite.height * (1.3f));
            }

            int width = screenWidth;
            // Width is capped at 80% of the screen, e.g. 1080 gives 864.
            int maxWidth = (int)(screenWidth * (0.8f));

            if (width > maxWidth)
            {
                width = maxWidth;
            }

            // A bubble running off either edge is recentered; e.g. screen 1080, width 864, x 500
            // becomes (1080 - 864) / 2 = 108.
            if ((width + x > screenWidth) || (x < 0))
            {
                x = (screenWidth - width) / 2;
            }
            if (x < 0)
            {
                x = 0;
            }
            if (centered)
            {
                // For example, a layout scale X of 2 gives x = 380; since 864 + 380 >= 864, the
                // width becomes 864 - 190 = 674.
                x = host.getLayoutScaleX() * 190;

                if (width + x >= maxWidth)
                {
                    width -= x / 2;
                }
            }
            TextPaint paint;
            // Timed messages ignore the speaker: a full-screen backdrop, text centered vertically
            // across the whole width with no outline, tinted light gray for fallmsg1 to 3 and
            // magenta for fallmsg4 and 5.
            if (isSpecial(text))
            {
                y = screenHeight / 2 - rect.height();
                width = screenWidth;
                canvas.drawRect(0, 0, screenWidth, screenHeight, paints[7]);
                paint = new TextPaint(paints[3]);
                
                if (text.equals(messages.getStringRes(R.string.fallmsg1)) || 
                	text.equals(messages.getStringRes(R.string.fallmsg2)) || text.equals(messages.getStringRes(R.string.fallmsg3))) 
                {
                    paint.setColor(Color.LTGRAY);
                }
                else if (text.equals(messages.getStringRes(R.string.fallmsg4)) || text.equals(messages.getStringRes(R.string.fallmsg5))) 
                {
                    paint.setColor(Color.MAGENTA);
                }
                x = 0;
            }
            else
            {
                drawWrapped(canvas, text, x, y, width);
                paint = new TextPaint(paints[4]);
            }
            // Fill layer is drawn last so it sits over the outline copies.
            drawLayout(canvas, x, y, new DynamicLayout(text, paint, width, Alignment.ALIGN_CENTER, 1, 0, false));
        }
    }

    public void setMessages(SarcasticMessages messages)
    {
        this.messages = messages;
    }

    public void setSpeaker(PersonSprite sprite)
    {
        this.sprite = sprite;
    }

    public void setListener(SizeListener l)
    {
        this.listener = l;
    }

    public void setSceneObjects(List sceneObjects)
    {
        this.sceneObjects = sceneObjects;
    }

    public void setCentered(boolean flag)
    {
        this.centered = flag;
    }

    public void setPaints(Paint[] listPaints)
    {
        this.paints = listPaints;
    }

    public void drawHint(Canvas canvas) {
    	if(!StringUtil.isEmpty(this.hint)) {
    		this.drawCenteredText(canvas, this.hint);
    	}
    }

    public void setText(String text) {
    	// Setting the text already shown leaves its timer running, so it is not extended.
    	if(!this.text.equals(text)) {
    		this.text = text;
    		this.shownAt = 0;
    	}
    }

    /**
     * True only once the timed text has been drawn at least one frame, since visibility needs
     * shownAt.
     */
    public boolean isSpecialShowing() {
    	return this.isVisible() && this.isSpecial(this.text);
    }

    public void setHint(String hint)
    {
        this.hint = hint;
    }
}
