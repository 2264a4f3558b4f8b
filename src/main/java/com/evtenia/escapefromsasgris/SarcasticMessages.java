/*
 * Picks the next flavor text for failed player actions. Each message kind keeps its own counter
 * that cycles from 1 to a fixed maximum, and the text is found by building a string resource name
 * from a prefix plus that number and resolving it at runtime with getIdentifier, so each numbered
 * name in a cycle is expected to exist. cannotPickUpMessage and refineMessage route sprite ids to
 * these kinds, resetCounters restarts the cycles, and idleMessage also flags an achievement each
 * time its cycle wraps.
 */
package com.evtenia.escapefromsasgris;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.evtenia.escapefromsasgris.settings.GameSettings;
import com.evtenia.escapefromsasgris.achievement.Achievement;
import com.evtenia.escapefromsasgris.sprite.Sprite;

public class SarcasticMessages {
    private Context context;
    private Resources resources;
    /**
     * Each counter holds the number of the last message shown for its kind, 0 meaning none since
     * creation or reset; the next call shows counter + 1.
     */
    private int noAirCount = 0;
    private int noBurnCount = 0;
    private int noCleanCount = 0;
    private int idleCount = 0;
    private int unreachCount = 0;
    private int wrongDoorCount = 0;
    private int noHungerCount = 0;
    private int closedCount = 0;
    private int tooBigCount = 0;
    private int unpickableCount = 0;
    private int disgustingCount = 0;
    private int noUseCount = 0;
    private int noCutCount = 0;
    /**
     * Item id the noUseMessage cycle belongs to; a different id restarts that cycle at 1.
     */
    private int lastNoUseId = 0;
    
    public SarcasticMessages(Context ctx) {
        this.context = ctx;
        this.resources = ctx.getResources();
    }

    public String getStringRes(int resId) {
        return this.resources.getString(resId);
    }

    /**
     * Sprite 215 gets the disgusting cycle and 307 a fixed string; any other sprite is judged by
     * rect area, so 70 x 60 = 4200 > 3600 gives a too-big message while 60 x 60 = 3600 gives an
     * unpickable one.
     */
    public String cannotPickUpMessage(Sprite sprite, Rect rect) {
        String text;
        switch(sprite.id) {
            case 215: {
                text = this.disgustingMessage();
                break;
            }
            case 307: {
                text = this.context.getString(R.string.blockedByLace);
                break;
            }
            default: {
                if(rect.width() * rect.height() > 3600) {
                    text = this.tooBigMessage();
                }
                else {
                    text = this.unpickableMessage();
                }

                break;
            }
        }
        
        return text;
    }

    public String refineMessage(Sprite sprite, String text) {
        // Only the listed ids replace the text; any other id returns it unchanged. Each
        // replacement advances that kind's counter.
        switch(sprite.id) {
            // Ids 113, 129 and 307 share a single no-cut cycle.
            case 113: 
            case 129:
            case 307: {
                text = this.noCutMessage();
                break;
            }
            case 211: {
                text = this.noHungerMessage();
                break;
            }
            case 217: {
                text = this.noCleanMessage();
                break;
            }
            case 218: {
                text = this.noAirMessage();
                break;
            }
            case 1504: {
                text = this.noBurnMessage();
                break;
            }
        }

        return text;
    }

    public String idleMessage(GameSettings settings) {
        // Counts 1 to 23; the 24th call wraps to 1 and marks ACC_LOST pending on the settings'
        // popup, so settings is only touched on that wrap.
        this.idleCount++;
        if(this.idleCount > 23) {
            this.idleCount = 1;
            settings.achievementPopup.setPending(Achievement.ACC_LOST);
        }

        String name = "sarcasticIdle" + this.idleCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    public String unreachableMessage(String target) {
        // Cycles 1 to 7; target is passed as the single format argument to the chosen resource
        // string.
        this.unreachCount++;
        if(this.unreachCount > 7) {
            this.unreachCount = 1;
        }

        String name = "sarcasticUnreach" + this.unreachCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return String.format(this.context.getString(id), target);
    }

    /**
     * Zeroes all thirteen counters so every cycle starts again at message 1; lastNoUseId is kept.
     */
    public void resetCounters() {
        this.closedCount = 0;
        this.unreachCount = 0;
        this.unpickableCount = 0;
        this.noUseCount = 0;
        this.wrongDoorCount = 0;
        this.tooBigCount = 0;
        this.disgustingCount = 0;
        this.noCutCount = 0;
        this.idleCount = 0;
        this.noHungerCount = 0;
        this.noCleanCount = 0;
        this.noBurnCount = 0;
        this.noAirCount = 0;
    }

    public String noUseMessage(int itemId) {
        // The cycle follows one item: repeating the same id steps 1 to 7 and wraps, while a new id
        // restarts at 1 and becomes the tracked id; e.g. ids 5, 5, 9 give messages 1, 2, 1.
        if(itemId == this.lastNoUseId) {
            this.noUseCount++;
            if(this.noUseCount > 7) {
                this.noUseCount = 1;
            }
        }
        else {
            this.noUseCount = 1;
            this.lastNoUseId = itemId;
        }

        String name = "sarcasticNoUse" + this.noUseCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    /**
     * Clears only the idle cycle, so the next idleMessage shows message 1 and no achievement is
     * flagged yet.
     */
    public void resetIdle() {
        this.idleCount = 0;
    }

    /**
     * True when text equals one of twelve fixed strings (hourslater, intromsg1 to 6, fallmsg1 to
     * 5); every call reloads each of those resources for the comparison.
     */
    public boolean isTimedMessage(String text) {
        return text.equals(this.getStringRes(R.string.hourslater)) || (text.equals(this.getStringRes(R.string.intromsg1))) || (text.equals(this.getStringRes(R.string.intromsg2))) || (text.equals(this.getStringRes(R.string.intromsg3))) || (text.equals(this.getStringRes(R.string.intromsg4))) || (text.equals(this.getStringRes(R.string.intromsg5)))
        		|| (text.equals(this.getStringRes(R.string.intromsg6))) || (text.equals(this.getStringRes(R.string.fallmsg1))) || (text.equals(this.getStringRes(R.string.fallmsg2))) || (text.equals(this.getStringRes(R.string.fallmsg3))) || (text.equals(this.getStringRes(R.string.fallmsg4))) || (text.equals(this.getStringRes(R.string.fallmsg5)));
    }

    public String closedMessage() {
        // Cycles 1 to 10.
        this.closedCount++;
        if(this.closedCount > 10) {
            this.closedCount = 1;
        }

        String name = "sarcasticClosed" + this.closedCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    public String tooBigMessage() {
        // Cycles 1 to 5; e.g. the sixth call after a reset wraps back to message 1.
        this.tooBigCount++;
        if(this.tooBigCount > 5) {
            this.tooBigCount = 1;
        }

        String name = "sarcasticTooBig" + this.tooBigCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    public String unpickableMessage() {
        // Cycles 1 to 14.
        this.unpickableCount++;
        if(this.unpickableCount > 14) {
            this.unpickableCount = 1;
        }

        String name = "sarcasticUnpickable" + this.unpickableCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    public String wrongDoorMessage() {
        // Cycles 1 to 3.
        this.wrongDoorCount++;
        if(this.wrongDoorCount > 3) {
            this.wrongDoorCount = 1;
        }

        String name = "sarcasticWrongDoor" + this.wrongDoorCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    public String disgustingMessage() {
        // Cycles 1 to 3.
        this.disgustingCount++;
        if(this.disgustingCount > 3) {
            this.disgustingCount = 1;
        }

        String name = "sarcasticDisgusting" + this.disgustingCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    public String noCutMessage() {
        // Cycles 1 to 4, shared by every sprite id that refineMessage sends here.
        this.noCutCount++;
        if(this.noCutCount > 4) {
            this.noCutCount = 1;
        }

        String name = "sarcasticNoCut" + this.noCutCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    public String noHungerMessage() {
        // Cycles 1 to 4.
        this.noHungerCount++;
        if(this.noHungerCount > 4) {
            this.noHungerCount = 1;
        }

        String name = "sarcasticNoHunger" + this.noHungerCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    public String noCleanMessage() {
        // Cycles 1 to 4.
        this.noCleanCount++;
        if(this.noCleanCount > 4) {
            this.noCleanCount = 1;
        }

        String name = "sarcasticNoClean" + this.noCleanCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    public String noBurnMessage() {
        // Cycles 1 to 4.
        this.noBurnCount++;
        if(this.noBurnCount > 4) {
            this.noBurnCount = 1;
        }

        String name = "sarcasticNoBurn" + this.noBurnCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    public String noAirMessage() {
        // Cycles 1 to 4.
        this.noAirCount++;
        if(this.noAirCount > 4) {
            this.noAirCount = 1;
        }

        String name = "sarcasticNoAir" + this.noAirCount;
        int id = this.resources.getIdentifier(name, "string", this.context.getPackageName());
        return this.context.getString(id);
    }

    /**
     * Current idle message number, 0 when none has been shown since creation or a reset.
     */
    public int getIdleCount() {
        return this.idleCount;
    }
}
