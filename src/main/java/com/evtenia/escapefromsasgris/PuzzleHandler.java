/*
 * Turns a tap on a room sprite into a puzzle outcome and the text to show for it. Each on* handler
 * reads the sprite at screenIndex in the room list and branches on whether the person has an
 * inventory item selected. It then changes sprite state such as open flags, positions, frame
 * indexes and counters kept in scaleX or loadLevel, returns a description, and sends any chosen
 * sound through playAndVibrate. Several counters and the typed letter sequence live in fields and
 * persist between calls. The item factory, save manager, vibrator and init must all be supplied
 * before any handler runs, since the handlers use them directly.
 */
package com.evtenia.escapefromsasgris;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;

import com.evtenia.escapefromsasgris.achievement.Achievement;
import com.evtenia.escapefromsasgris.enums.MouseButton;
import com.evtenia.escapefromsasgris.sprite.DoorSprite;
import com.evtenia.escapefromsasgris.sprite.PersonSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;
import com.evtenia.escapefromsasgris.sprite.ToggleDoorSprite;
import com.evtenia.escapefromsasgris.settings.GameSettings;
import com.evtenia.libraries.audio.SoundEffectPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds puzzle progress that is not kept on sprites, and shares one sound player and one settings
 * object across all handlers. Most handlers follow one shape. They start with default text from
 * noUseMessage, take an item branch when me.useIndex > -1 and otherwise a bare-tap switch on the
 * target id, then make one playAndVibrate call at the end.
 */
public class PuzzleHandler {

    /**
     * Used for resource lookups by name, for the package manager and for starting other
     * activities. The constructor also takes its Resources from it.
     */
    private Activity activity;

    /**
     * Source of every text the handlers return. It can be replaced later through setMessages.
     */
    private SarcasticMessages messages;

    private Resources resources = null;

    /**
     * Set through setItemFactory, not the constructor. Every lookup by id and every spawned sprite
     * goes through it, so it must be set before countLit, the handlers or addKey run.
     */
    private ItemFactory itemFactory;

    /**
     * Assigned in init. If init receives null, loadSounds builds one from the activity.
     */
    private SoundEffectPlayer soundPlayer;

    private Vibrator vibrator;

    /**
     * Set through setSaveManager. Handlers report consumed or placed items to it right after they
     * change the inventory or room list.
     */
    private SaveManager saveManager;

    /**
     * Number of pins onPickLock has placed in lock 126. A bare tap opens the lock once this
     * reaches 2. Removing the pins from the room list after the lock opens does not lower it.
     */
    private int pinsInLock = 0;
    
    /**
     * Starts at 0 and becomes 1 after the first ficus turn in onPaint, so the hiddenSheet text is
     * shown at most once.
     */
    private int sheetState = 0;

    /**
     * Set to 1 when lever 1702 opens and not cleared when it closes again.
     */
    private int clackState = 0;

    /**
     * Counts uses of item 1703 on 1802 in onClackTwo. The fourth and every later use open the
     * door.
     */
    private int clackStep = 0;

    /**
     * Y target used by addKey and dropJar. It must be set through setBrokenJarY before either
     * is called.
     */
    private float brokenJarY = 0;

    /**
     * Assigned in init. The handlers read achievementPopup, fxVolume, vibrationEnabled and the
     * achievement tracker from it, so init must run first.
     */
    private GameSettings settings;

    /**
     * Letters typed so far in the book puzzle, at most four. typeLetter mirrors its length into
     * scaleX of item 1630 so restoreTypedText can rebuild it.
     */
    private String typedText = "";

    /**
     * Raw list of sound ids that have already been played once. contains and add box the int to an
     * Integer, so membership compares values, not references.
     */
    private ArrayList playedSounds = new ArrayList();

    /**
     * Sets only activity, resources and messages. The factory, save manager, vibrator, player and
     * settings come from the setters and init.
     */
    public PuzzleHandler(Activity activity, SarcasticMessages messages) {
        this.activity = activity;
        resources = this.activity.getResources();
        this.messages = messages;
    }

    /**
     * Returns 0 to 4, one for each open flag among 914, 915, 916 and 917, and assumes all four are
     * in the list. For example, with 914 and 917 open the result is 2, and onTone then reports 4 -
     * 2 = 2 still needed.
     */
    private int countLit(List items) {
        int lit = 0;
        DoorSprite flag = (DoorSprite) itemFactory.findItemById(items, 914);
        if (flag.open)
            lit++;
        flag = (DoorSprite) itemFactory.findItemById(items, 915);
        if (flag.open)
            lit++;
        flag = (DoorSprite) itemFactory.findItemById(items, 916);
        if (flag.open)
            lit++;
        flag = (DoorSprite) itemFactory.findItemById(items, 917);
        if (flag.open)
            lit++;
        return lit;
    }

    /**
     * Builds a string resource name from the angle and resolves it at run time, so 90 becomes
     * "painting4rotate90". The parameter is reused to hold the resource id. Each angle passed in,
     * including 0 after a full turn, needs a matching string resource; otherwise getIdentifier
     * returns 0 and getString throws Resources.NotFoundException.
     */
    private String rotationMessage(int id) {
        String rotated = "painting4rotate" + id;
        id = resources.getIdentifier(rotated, "string", activity.getPackageName());
        return activity.getString(id);
    }

    /**
     * On cannons 2215 and 2306, loadLevel is the load level: below 2 means no powder, 2 means
     * powder in, 3 means ball in. Any other pair of ids returns desc unchanged.
     */
    private String loadCannon(String desc, Sprite target, Sprite ammo, PersonSprite person) {
        // Ammo 2116 is a container whose open flag means it holds powder, while 2123 is the ball
        // and is consumed. A target other than the two cannon ids leaves desc unchanged in both
        // inner switches.
        switch (ammo.id) {
        case 2116:
            switch (target.id) {
            case 2215:
            case 2306:
                // An empty container gives the empty text. A successful pour closes the container,
                // so it must be refilled before it can load another cannon; onFuseCordLoose
                // refills it on 2308.
                if (((DoorSprite) ammo).open) {
                    if (target.loadLevel < 2) {
                        target.loadLevel = 2;
                        ((DoorSprite) ammo).open = false;
                        desc = messages.getStringRes(R.string.onemorething);
                    }
                    else
                        desc = messages.getStringRes(R.string.alreadythere);
                }
                else
                    desc = messages.getStringRes(R.string.empty);
                break;
            }
            break;
        case 2123:
            switch (target.id) {
            case 2215:
            case 2306:
                // The ball needs level 2 first. Level 0 or 1 gives missinggunpower, level 2
                // advances to 3, and level 3 or more gives alreadythere without taking the ball.
                if (target.loadLevel < 2) {
                    desc = messages.getStringRes(R.string.missinggunpower);
                }
                else if (target.loadLevel < 3) {
                    target.loadLevel = 3;
                    desc = messages.getStringRes(R.string.readytofire);
                    // Only the ball leaves the inventory. The powder container stays and can be
                    // refilled.
                    person.items.remove(ammo);
                }
                else
                    desc = messages.getStringRes(R.string.alreadythere);
                break;
            }
            break;
        }
        return desc;
    }

    private String flagDigit(List items, int id) {
        return ((DoorSprite) itemFactory.findItemById(items, id)).open ? "1" : "0";
    }

    /**
     * Adds key 214 only when it is absent from the room list, so repeated calls never duplicate
     * it. y comes from the caller; addKey passes brokenJarY.
     */
    final void addKeyAt(List items, int cupboardIndex, Sprite jar, float y) {
        Sprite key = itemFactory.findItemById(items, 214);
        if (key == null) {
            // The new item sits at the jar's right edge. It is inserted directly after the
            // cupboard door in the list.
            key = itemFactory.createBronzeKey(new PointF(jar.position.x + jar.width, y), 214);
            items.add(cupboardIndex + 1, key);
        }
    }

    /**
     * Spawns jar 213 directly after the cupboard door in the list. Its position listener is an
     * ItemMoveHandler built with this handler, the jar, the list, the cupboard index and the same
     * y.
     */
    private void dropJarAt(List items, int cupboardIndex, Sprite cupboardDoor, float y) {
        // Starts 15 units left of and 20 units above the cupboard door, scaled to the screen. It
        // then moves to the cupboard door's x at height y.
        PointF pos = new PointF(cupboardDoor.position.x - 15 * itemFactory.getRelativeScale(), cupboardDoor.position.y - 20 * itemFactory.getRelativeScale());
        // Example: with a relative scale of 2, the jar starts 30 units left of and 40 units above
        // the door's position.
        Sprite jar = itemFactory.createSmallJar(pos, 213);
        jar.setTarget(cupboardDoor.position.x, y);
        jar.setPositionListener(new ItemMoveHandler(this, jar, items, cupboardIndex, y));
        items.add(cupboardIndex + 1, jar);
    }

    /**
     * Hands its cupboard index to addKeyAt, so the key lands directly after the cupboard door.
     */
    public void addKey(List items, int cupboardIndex, Sprite jar) {
        addKeyAt(items, cupboardIndex, jar, brokenJarY);
    }

    /**
     * Writes its text into out.name and returns true only when loadLevel is 3 and the person
     * carries item 2218. Level 1 asks for powder, level 2 for the ball, and any other level keeps
     * the empty text. Example: at level 3 without 2218 it returns false with the readytofire text,
     * which the caller then shows.
     */
    private boolean checkReadyFire(Sprite target, List items, PersonSprite person, Sprite out) {
        boolean ready = false;
        out.name = messages.getStringRes(R.string.empty);
        switch ((int) target.loadLevel) {
        case 1:
            out.name = messages.getStringRes(R.string.missinggunpower);
            break;
        case 2:
            out.name = messages.getStringRes(R.string.missingcannonball);
            break;
        case 3:
            out.name = messages.getStringRes(R.string.readytofire);
            if (itemFactory.findItemById(person.items, 2218) != null)
                ready = true;
            break;
        }
        return ready;
    }

    /**
     * Returns 1 once lever 1702 has been opened at least once, and 0 before that.
     */
    public int getClackState() {
        return clackState;
    }

    // the athletes' states form a 5-bit number that must match the value stored on item 1410
    private int updateAthleteLock(List items) {
        // Digits run from athlete 1407 down to 1403, so 1407 is the most significant bit. Example:
        // with only 1407 and 1404 open the string is "10010", which parses to 18.
        String binary = "";
        binary += flagDigit(items, 1407);
        binary += flagDigit(items, 1406);
        binary += flagDigit(items, 1405);
        binary += flagDigit(items, 1404);
        binary += flagDigit(items, 1403);
        int value = Integer.parseInt(binary, 2);
        // All five athletes open give 31, the largest value. That sets the arms-up achievement
        // pending whatever the lock does.
        if (value >= 31)
            settings.achievementPopup.setPending(Achievement.ACC_ARMSUP);
        DoorSprite lock = (DoorSprite) itemFactory.findItemById(items, 1402);
        Sprite daimon = itemFactory.findItemById(items, 1410);
        // The target value comes from scaleX of 1410, truncated to an int.
        boolean open = (value == (int) daimon.scaleX);
        // The lock follows the match both ways: a match opens it and losing the match closes it
        // again. A sound id is returned only when the state flips; otherwise 0 keeps the tap
        // silent.
        if (lock.open != open) {
            lock.open = open;
            return lock.soundResId;
        }
        return 0;
    }

    /**
     * Calls scaleItem with 1.2 on every fanning and returns empty text, so callers show nothing
     * for it.
     */
    private String fanFlame(Sprite flame) {
        itemFactory.scaleItem(flame, 1.2f);
        // scaleX counts fannings of this flame. The fourth and every later one call unlock again.
        flame.scaleX++;
        if ( (int) flame.scaleX >= 4)
            settings.achievementPopup.setPending(Achievement.ACC_ARSONIST);
        return "";
    }

    /**
     * The cannon's scaleX is its stage. Stage 1 fires right toward 2203 and the cannon then rolls
     * to x 0. Stage 2 becomes 3 and fires left toward 2206. Stage 4 becomes 5, fires left toward
     * 2304 and sets the Waterloo achievement pending. Any other stage returns false. Results leave
     * through output's name and soundResId.
     */
    private boolean fireCannon(Sprite target, List items, int cannonIndex, Sprite output) {
        boolean fired = false;
        // loadLevel drops to 1 before the stage check, so every call empties the cannon, including
        // calls that fire no shot.
        target.loadLevel = 1;
        switch ((int) target.scaleX) {
        case 1:
            fired = true;
            // Spawned sprites get negative ids built from nextId() plus an offset: 2201 for the
            // first two stages and 2301 for stage 4.
            Sprite spark = itemFactory.createCannonExplosion(new PointF(target.position.x + target.width / 1.6f, target.position.y - target.height / 3.0f),
                    -(itemFactory.nextId() + 2201));
            // Spark and ball are both inserted at the cannon's index. The ball ends up in front of
            // the spark, and the cannon shifts to cannonIndex + 2.
            items.add(cannonIndex, spark);
            Sprite ball = itemFactory.createCannonBall(new PointF(target.position.x + target.width / 2, target.position.y - target.height / 1.2f),
                    -(itemFactory.nextId() + 2201));

            DoorSprite dump = (DoorSprite) itemFactory.findItemById(items, 2203);
            // The ball flies level: its target keeps its own y and takes the x of the dump's
            // center.
            ball.setTarget(dump.position.x + dump.width / 2, ball.position.y);
            // The ball carries the cannon's stage in its own scaleX.
            ball.scaleX = target.scaleX;

            items.add(cannonIndex, ball);
            output.soundResId = spark.soundResId;
            output.name = messages.getStringRes(R.string.fire);
            // Stage 1 leaves scaleX unchanged. The cannon is prepared and sent toward x 0 at speed
            // 50.
            itemFactory.prepareItem(target);
            target.speed = 50;
            target.setTarget(0, target.position.y);
            break;
        case 2:
            fired = true;
            target.scaleX = 3;
            // In stages 2 and 4 the spark and the ball spawn left of the cannon, mirroring the
            // offsets of stage 1.
            spark = itemFactory.createCannonExplosion(new PointF(target.position.x - target.width / 1.6f, target.position.y - target.height / 3.0f),
                    -(itemFactory.nextId() + 2201));
            items.add(cannonIndex, spark);
            ball = itemFactory.createCannonBall(new PointF(target.position.x - target.width / 2, target.position.y - target.height / 1.2f),
                    -(itemFactory.nextId() + 2201));
            dump = (DoorSprite) itemFactory.findItemById(items, 2206);
            ball.setTarget(dump.position.x + dump.width / 2, ball.position.y);
            ball.scaleX = target.scaleX;
            items.add(cannonIndex, ball);
            output.soundResId = spark.soundResId;
            output.name = messages.getStringRes(R.string.fire);

            dump = (DoorSprite) itemFactory.findItemById(items, 2203);
            target.speed = 50;
            // After the stage-2 shot the cannon moves to the right edge of 2203. After stage 4 it
            // moves to the right edge of 2303.
            target.setTarget(dump.position.x + dump.width, target.position.y);
            break;
        case 4:
            fired = true;
            target.scaleX = 5;
            spark = itemFactory.createCannonExplosion(new PointF(target.position.x - target.width / 1.6f, target.position.y - target.height / 3.0f),
                    -(itemFactory.nextId() + 2301));
            items.add(cannonIndex, spark);
            ball = itemFactory.createCannonBall(new PointF(target.position.x - target.width / 2, target.position.y - target.height / 1.2f),
                    -(itemFactory.nextId() + 2301));
            dump = (DoorSprite) itemFactory.findItemById(items, 2304);
            ball.setTarget(dump.position.x + dump.width / 2, ball.position.y);
            ball.scaleX = target.scaleX;
            items.add(cannonIndex, ball);
            output.soundResId = spark.soundResId;
            output.name = messages.getStringRes(R.string.fire);

            dump = (DoorSprite) itemFactory.findItemById(items, 2303);
            target.speed = 50;
            target.setTarget(dump.position.x + dump.width, target.position.y);
            settings.achievementPopup.setPending(Achievement.ACC_WATERLOO);
            break;
        }
        return fired;
    }

    public void dropJar(List items, int cupboardIndex, Sprite cupboardDoor) {
        // Spawns the moving item 213 at brokenJarY, not the static item 214.
        dropJarAt(items, cupboardIndex, cupboardDoor, brokenJarY);
    }

    /**
     * Puts toAdd at replacement's position, unlocks it and inserts it right after
     * screenIndexToAddAfter. The caller still has to remove it from the inventory.
     */
    public void copyPositionInto(List items, int screenIndexToAddAfter, Sprite replacement, Sprite toAdd) {
        toAdd.position.x = replacement.position.x;
        toAdd.position.y = replacement.position.y;
        toAdd.locked = false;
        items.add(screenIndexToAddAfter + 1, toAdd);
    }

    /**
     * Returns the first sprite with an id other than 2107 whose name starts with "Door" and whose
     * wallSide matches the side, or null if there is none. Every "Door" sprite is cast to
     * ToggleDoorSprite.
     */
    public Sprite findDoorFor(List items, MouseButton side) {
        for (int i = 0; i < items.size(); i++) {
            Sprite item = (Sprite) items.get(i);
            switch (item.id) {
            case 2107:
                break;
            default:
                if (item.name.startsWith("Door")) {
                    ToggleDoorSprite toggle = (ToggleDoorSprite) item;
                    if (toggle.wallSide == side)
                        return toggle;
                }
                break;
            }
        }
        return null;
    }

    public String handleUse(PersonSprite me, List items, int screenIndex) {
        // Default text for the tapped index. Later branches overwrite it only when they match.
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);

        // useIndex above -1 means an inventory item is selected and this is a use-with action. -1
        // means a bare tap.
        if (me.useIndex > -1) {
            Sprite used = (Sprite) me.items.get(me.useIndex);
            desc = messages.refineMessage(used, desc);
            // Item 129 on 309 removes both sprites and clears the selection, so the next tap is a
            // bare one.
            if ( (used.id == 129) && (target.id == 309)) {
                items.remove(target);
                me.items.remove(used);
                me.useIndex = -1;
                desc = messages.getStringRes(R.string.removedLace);
            }
            else if ( (used.id == 307) && (target.id == 302)) {
                desc = messages.getStringRes(R.string.toosolid);
            }

        }
        else {
            switch (target.id) {
            case 302:
            case 303:
                if ( !((ToggleDoorSprite) target).open) {
                    desc = messages.closedMessage();
                }
                break;
            }
        }
        // A sound id of 0 makes playAndVibrate return without playing or vibrating.
        playAndVibrate(0, 0);
        return desc;
    }

    public void setBrokenJarY(float y) {
        brokenJarY = y;
    }

    /**
     * Key 214 on 118 opens it, and 306 on 114 gives the tooth text; each consumes its item and
     * notifies the save manager. Pins instead go into lock 126, and a bare tap on 126 opens it
     * once two pins are in.
     */
    public String onPickLock(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        int vibrate = 0;
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            desc = messages.refineMessage(item, desc);
            // HairPin or FishHook items skip the key checks and fall through to the lock branch
            // below.
            if ( !item.name.startsWith("HairPin") && !item.name.startsWith("FishHook")) {
                if ( (item.id == 214) && (target.id == 118)) {
                    ((ToggleDoorSprite) target).open = true;
                    sound = target.soundResId;
                    vibrate = target.vibrateMillis;
                    me.items.remove(item);
                    saveManager.updateRules10111(items, me, 214);
                    desc = "";
                }
                else if ( (item.id == 306) && (target.id == 114)) {
                    me.items.remove(item);
                    saveManager.updateRules10107(items, me, 306);
                    // Returns early, so nothing plays for this exchange.
                    return messages.getStringRes(R.string.tooktooth);
                }
            }
            else if (target.id == 126) {
                // the pin is left stuck in the lock
                Rect bounds = target.getBounds();
                // Example: a lock 100 wide and 58 high puts the pin 80 to the right of the lock's
                // x and 20 above its y.
                item.position.x = target.position.x + bounds.width() * 0.8f;
                item.position.y = target.position.y - bounds.height() / 2.9f;
                item.locked = false;
                item.selected = true;
                // The pin stays selected, is inserted right after the lock, and the person's
                // selection is cleared.
                items.add(screenIndex + 1, item);
                me.items.remove(item);
                me.useIndex = -1;
                pinsInLock++;
                // The first pin gives onemorething and every later pin gives shouldopen.
                if (pinsInLock == 1)
                    desc = messages.getStringRes(R.string.onemorething);
                else
                    desc = messages.getStringRes(R.string.shouldopen);
            }
            else if (itemFactory.isDoor(target))
                return messages.wrongDoorMessage();
        }
        else {
            switch (target.id) {
            case 118:
                if ( !((ToggleDoorSprite) target).open) {
                    desc = messages.closedMessage();
                }
                break;
            case 126:
                ToggleDoorSprite lock = (ToggleDoorSprite) target;
                if ( !lock.open) {
                    // With fewer than two pins the lock stays shut and reports closed.
                    if (pinsInLock >= 2) {
                        lock.open = true;
                        sound = lock.soundResId;
                        vibrate = lock.vibrateMillis;
                        desc = messages.getStringRes(R.string.ohfinally);
                        settings.achievementPopup.setPending(Achievement.ACC_BURGLAR);
                        // remove the pins left in the lock
                        Iterator iterator = items.iterator();
                        // Removal goes through the iterator, so the list can shrink during the
                        // loop. It drops every pin-named sprite in the room list, not only those
                        // at this lock.
                        while (iterator.hasNext()) {
                            Sprite pin = (Sprite) iterator.next();
                            if (pin.name.startsWith("HairPin") || pin.name.startsWith("FishHook"))
                                iterator.remove();
                        }
                    }
                    else
                        desc = messages.closedMessage();
                }
                break;
            }
        }
        playAndVibrate(sound, vibrate);
        return desc;
    }

    public String onDial(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        // Only dial 402 reacts. Other ids keep the default text and play nothing.
        switch (target.id) {
        case 402:
            DoorSprite door = (DoorSprite) target;
            // The door opens only once. Later taps keep the default text and stay silent.
            if ( !door.open) {
                door.open = true;
                sound = door.soundResId;
                desc = messages.getStringRes(R.string.easy);
            }
            break;
        }

        playAndVibrate(sound, 0);
        return desc;
    }

    public String onLever(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        // The selected item is never consumed in this handler.
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            desc = messages.refineMessage(item, desc);
            // Item 211 opens cupboard door 210 only once and does not consume the item.
            if ( (item.id == 211) && (target.id == 210)) {
                DoorSprite cupboardDoor = (DoorSprite) target;
                if ( !cupboardDoor.open) {
                    cupboardDoor.open = true;
                    sound = cupboardDoor.soundResId;
                    cupboardDoor.selected = true;
                    desc = messages.getStringRes(R.string.leverdesc4);
                }
            }
            else if ( (item.id == 307) && (target.id == 203)) {
                desc = messages.getStringRes(R.string.only5minutes);
            }
            else if ( (item.id == 214) && itemFactory.isDoor(target))
                return messages.wrongDoorMessage();
        }
        else {
            switch (target.id) {
            case 203:
                ToggleDoorSprite toggle = (ToggleDoorSprite) target;
                if ( !toggle.open) {
                    desc = messages.closedMessage();
                }
                break;
            case 205:
                // Moves 205 so its x sits half its width left of 204's left bound. Example: with
                // left 300 and width 80 the new x is 260.
                Rect r = itemFactory.findItemById(items, 204).getBounds();
                target.position.x = r.left - target.width / 2;
                Sprite serviette = itemFactory.findItemById(items, 217);
                // The serviette follows only if 217 is still in the room list, and it is
                // deselected.
                if (serviette != null) {
                    serviette.position.x = target.position.x;
                    serviette.selected = false;
                }
                desc = messages.getStringRes(R.string.servietteonchair);
                break;
            case 209:
                DoorSprite drawer = (DoorSprite) target;
                if ( !drawer.open) {
                    drawer.open = true;
                    sound = drawer.soundResId;
                    desc = messages.getStringRes(R.string.hiddenSpoon);
                }
                break;
            case 210:
                // Without an item, cupboard door 210 always reports closed, whatever its open
                // flag.
                desc = messages.closedMessage();
                break;
            }
        }
        playAndVibrate(sound, 0);
        return desc;
    }

    public String onAthlete(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        // With an item selected nothing changes and the default text stays.
        if (me.useIndex > -1) {
        }
        else {
            switch (target.id) {
            // The lock is matched by id before the name test. Tapping it can never toggle it as
            // an athlete.
            case 1402:
                ToggleDoorSprite lock = (ToggleDoorSprite) target;
                if ( !lock.open)
                    desc = messages.closedMessage();
                break;
            default:
                if (target.name.startsWith("Athlete")) {
                    DoorSprite athlete = (DoorSprite) target;
                    // Flips the athlete, then re-evaluates the lock. The sound is the lock's only
                    // if the lock changed state.
                    athlete.open = !athlete.open;
                    sound = updateAthleteLock(items);
                    desc = "";
                }
                break;
            }
        }
        playAndVibrate(sound, 0);

        return desc;
    }

    public String onSwitch(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        // Only ids 502, 506, 508 and 509 react. Any other id keeps the default text and plays
        // nothing.
        switch (target.id) {
        case 502:
            ToggleDoorSprite door = (ToggleDoorSprite) target;
            if ( !door.open) {
                desc = messages.closedMessage();
            }
            break;
        case 506:
            DoorSprite lever = (DoorSprite) target;
            lever.open = !lever.open;
            // The door always mirrors the lever: each press opens or closes 502.
            ToggleDoorSprite rightDoor = (ToggleDoorSprite) itemFactory.findItemById(items, 502);
            rightDoor.open = lever.open;
            sound = lever.soundResId;
            desc = messages.getStringRes(R.string.leverdesc4);
            break;
        case 508:
        case 509:
            // These levers only toggle their own state, silently.
            lever = (DoorSprite) target;
            lever.open = !lever.open;
            desc = messages.getStringRes(R.string.nothing);
            break;
        }

        playAndVibrate(sound, 0);
        return desc;
    }

    public String onOpenAnotherBomber(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        switch (target.id) {
        case 602:
            ToggleDoorSprite door = (ToggleDoorSprite) target;
            if ( !door.open) {
                desc = messages.closedMessage();
            }
            break;
        case 608:
        case 609:
            // Levers 608 and 609 flip with their own sound and have no other effect.
            DoorSprite lever = (DoorSprite) target;
            lever.open = !lever.open;
            sound = lever.soundResId;
            desc = messages.getStringRes(R.string.nothing);
            break;
        case 610:
            try {
                // Launches the other app when it is installed. Otherwise it opens the app's store
                // page through an ACTION_VIEW intent. Both intents carry FLAG_ACTIVITY_NEW_TASK.
                Intent intent = this.activity.getPackageManager().getLaunchIntentForPackage("com.evtenia.anotherbomber");
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.activity.startActivity(intent);
                }
                else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evtenia.anotherbomber"));
                    this.activity.startActivity(intent);
                }
            }
            catch (Exception e) {
            }
            // Any exception from the lookup or the launch is swallowed, and the text is empty
            // either way.
            desc = "";

            break;
        }

        playAndVibrate(sound, 0);
        return desc;
    }

    public String onPaint(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        int vibrate = 0;
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            desc = messages.refineMessage(item, desc);
            // Sheet 820 on painting 814 works once. It opens the painting, consumes 820 and
            // reports it to the save manager, then creates item 822 and puts it straight into the
            // inventory when the factory returns one.
            if ( (item.id == 820) && (target.id == 814)) {
                DoorSprite painting = (DoorSprite) target;
                if ( !painting.open) {
                    painting.open = true;
                    me.items.remove(item);
                    saveManager.updateRules10116(items, me, 820);
                    item = itemFactory.createItemById(822);
                    if (item != null)
                        itemFactory.pickUpItem(null, -1, item, me);
                    desc = messages.getStringRes(R.string.ruinedpainting);
                }
            }
        }
        else {
            switch (target.id) {
            case 802:
                ToggleDoorSprite rightDoor = (ToggleDoorSprite) target;
                if ( !rightDoor.open) {
                    desc = messages.closedMessage();
                }
                break;
            case 806:
                sound = target.soundResId;
                vibrate = target.vibrateMillis;
                // Each tap turns the painting 90 degrees. Three taps show the 90, 180 and 270
                // messages. The fourth reaches 360, resets to 0 and opens 831 the first time;
                // later full turns show the 0-degree message.
                target.rotation += 90;
                if (target.rotation >= 360) {
                    target.rotation = 0;
                    DoorSprite door = (DoorSprite) itemFactory.findItemById(items, 831);
                    if ( !door.open) {
                        door.open = true;
                        // Opening 831 swaps in the door's sound but keeps the painting's vibration
                        // length.
                        sound = door.soundResId;
                        desc = resources.getString(R.string.painting4rotateOpen);
                    }
                    else {
                        desc = rotationMessage( (int) target.rotation);
                    }
                }
                else {
                    desc = rotationMessage( (int) target.rotation);
                }

                break;
            case 819:
                Sprite sheet = itemFactory.findItemById(items, 820);
                // The ficus turns only while 820 is absent from the room list. While 820 is there,
                // the tap asks the player to take it.
                if (sheet == null) {
                    DoorSprite ficus = (DoorSprite) target;
                    // A ficus that is already open marks the sheet as revealed, so its first turn
                    // shows turnhere instead of hiddenSheet. A ficus starting closed still sees 0
                    // and shows hiddenSheet once.
                    if (ficus.open)
                        sheetState = 1;
                    ficus.open = !ficus.open;
                    if (sheetState == 0) {
                        desc = resources.getString(R.string.hiddenSheet);
                        sheetState = 1;
                    }
                    else
                        desc = resources.getString(R.string.turnhere);
                }
                else {
                    desc = resources.getString(R.string.takethat);
                }
                break;
            }
        }
        playAndVibrate(sound, vibrate);
        return desc;
    }

    public String onTone(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            desc = messages.refineMessage(item, desc);
            // Spoon 211 on 910 plays the higher note at once and lights flag 917, one of the four
            // that countLit counts.
            if ( (item.id == 211) && (target.id == 910)) {
                // Notes are played directly here and in the bare-tap cases below. The final
                // playAndVibrate call only receives door sounds.
                playAndVibrate(R.raw.gmpn112do7, 0);
                DoorSprite noteKey = (DoorSprite) itemFactory.findItemById(items, 917);
                noteKey.open = true;
                desc = resources.getString(R.string.toneright);
            }
        }
        else {
            switch (target.id) {
            case 901:
                DoorSprite door = (DoorSprite) target;
                if ( !door.open) {
                    door.open = true;
                    sound = door.soundResId;
                    desc = messages.getStringRes(R.string.unlockedside);
                }
                break;
            case 902:
            case 918:
                door = (DoorSprite) target;
                if ( !door.open) {
                    int lit = countLit(items);
                    // Example: with one flag lit the text joins thereare, 3 and tounlock.
                    if (lit >= 4) { 
                        // updateDoorFlags opens both 902 and 918. While they are locked, each tap
                        // checks the count again.
                        itemFactory.updateDoorFlags(items);
                        sound = door.soundResId;
                        desc = messages.getStringRes(R.string.whatifrun);
                    }
                    else {
                        desc = messages.getStringRes(R.string.thereare) + " " + (4 - lit) + " " + messages.getStringRes(R.string.tounlock);
                    }
                }
                else {
                    // An already open door gives empty text.
                    desc = "";
                }
                break;
            case 903:
                door = (DoorSprite) target;
                // 903 flips on each tap with no sound.
                door.open = !door.open;
                desc = messages.getStringRes(R.string.secretpassage);
                break;
            case 905:
                playAndVibrate(R.raw.gmpn109do5, 0);
                desc = resources.getString(R.string.longway);
                break;
            case 906:
                playAndVibrate(R.raw.hgnta, 0);
                desc = resources.getString(R.string.strangesound);
                break;
            case 908:
                playAndVibrate(R.raw.gmpn40do4, 0);
                desc = resources.getString(R.string.nothing);
                break;
            case 909:
                playAndVibrate(R.raw.gmpn40re4, 0);
                desc = resources.getString(R.string.nothing);
                break;
            case 910:
                playAndVibrate(R.raw.gmpn112do4, 0);
                desc = resources.getString(R.string.tonewrong);
                break;
            case 919:
                playAndVibrate(R.raw.mdmd, 0);
                desc = resources.getString(R.string.strangesound);
                break;
            }
        }
        playAndVibrate(sound, 0);
        return desc;
    }

    public String onWhoKnows(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        switch (target.id) {
        case 1002:
            DoorSprite toggle = (DoorSprite) target;
            // 1002 opens on the first tap only. Later taps keep the default text and stay silent.
            if ( !toggle.open) {
                toggle.open = true;
                sound = toggle.soundResId;
                desc = messages.getStringRes(R.string.whoknows);
            }
            break;
        }
        playAndVibrate(sound, 0);
        return desc;
    }

    /**
     * Plays each effect once at volume 0, creating the player from the activity if init gave none.
     * playedSounds is not updated, so playAndVibrate still treats these ids as unplayed.
     */
    private void loadSounds() {
        if (soundPlayer == null)
            soundPlayer = new SoundEffectPlayer(activity);

        soundPlayer.play(R.raw.gmpn112do4, 0);
        soundPlayer.play(R.raw.gmpn112do7, 0);
        soundPlayer.play(R.raw.gmpn109do5, 0);
        soundPlayer.play(R.raw.gmpn40do4, 0);
        soundPlayer.play(R.raw.gmpn40re4, 0);
        soundPlayer.play(R.raw.hgnta, 0);
        soundPlayer.play(R.raw.mdmd, 0);
        soundPlayer.play(R.raw.door3, 0);
        soundPlayer.play(R.raw.door6, 0);
    }

    /**
     * Rebuilds typedText from the progress count in scaleX. Example: a label of ABCD with scaleX 2
     * gives "AB"; 0 or less gives empty text.
     */
    public void restoreTypedText(Sprite sequence) {
        if (sequence.scaleX > 0)
            typedText = sequence.label.substring(0, (int) sequence.scaleX);
        else
            typedText = "";
    }

    public void setItemFactory(ItemFactory factory) {
        itemFactory = factory;
    }

    public void setSaveManager(SaveManager saveManager) {
        this.saveManager = saveManager;
    }

    public String onPourOil(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        int vibrate = 0;
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            desc = messages.refineMessage(item, desc);
            // Vessel 1104 takes the three ingredients 217, 405 and 830 one at a time. Spoon 211
            // only tests the mixture.
            if (target.id == 1104) {
                switch (item.id) {
                case 211:
                    // donttry appears while all three ingredients are in the room list, and
                    // missingredient appears otherwise.
                    if ( (itemFactory.findItemById(items, 830) != null) && (itemFactory.findItemById(items, 217) != null)
                            && (itemFactory.findItemById(items, 405) != null))
                        desc = resources.getString(R.string.donttry);
                    else
                        desc = resources.getString(R.string.missingredient);
                    break;
                case 217:
                case 405:
                case 830:
                    // Each ingredient moves from the satchel into the room at the vessel. The
                    // save-manager rule that matches it is then told which id was placed.
                    itemFactory.placeItemFromSatchel(items, me, screenIndex, target, item);
                    if (item.id == 830) {
                        desc = resources.getString(R.string.pouredoil);
                        saveManager.updateRules10116(items, me, 830);
                    }
                    else if (item.id == 217) {
                        desc = resources.getString(R.string.excipient);
                        saveManager.updateRules10111(items, me, 217);
                    }
                    else if (item.id == 405) {
                        desc = resources.getString(R.string.gimmefue);
                        saveManager.updateRules10112(items, me, 405);
                    }
                    break;
                }
            }
        }
        else {
            switch (target.id) {
            case 1103:
                desc = messages.getStringRes(R.string.secretpassage);
                break;
            case 1108:
                // Spawns a nut with a negative id one target height above the tapped sprite, aimed
                // at marker 1110 at speed 30. It turns toward angle 15 by up to 359 degrees a
                // frame and is appended at the end of the room list.
                Sprite nut = itemFactory.createNut(new PointF(target.position.x, target.position.y - target.height), -(itemFactory.nextId() + 1100));
                Sprite marker = itemFactory.findItemById(items, 1110);
                nut.speed = 30;
                nut.targetAngle = 15; 
                nut.maxTurnPerFrame = 359;
                nut.setTarget(marker.position.x, marker.position.y);
                items.add(nut);
                sound = target.soundResId;
                vibrate = target.vibrateMillis;
                desc = messages.getStringRes(R.string.fire);
                // Every shot adds one to the tracker's progress and sets the shooter achievement
                // pending again.
                settings.getAchievementTracker().progress++;
                settings.achievementPopup.setPending(Achievement.ACC_SHOOTER);
                break;
            case 1110:
                // A spinning wheel (frame duration above 0) drops to an interval of 1 with the uee
                // text. A stopped wheel starts at 300 with spinthewheel. Both cases restart the
                // idle timer.
                int interval = 1; 
                if (target.getFrameDuration() > 0)
                    desc = messages.getStringRes(R.string.uee);
                else  {
                    interval = 300;
                    desc = messages.getStringRes(R.string.spinthewheel);
                }
                target.setFrameDuration(interval);
                target.resetIdleTimer();
                break;
            }
        }
        playAndVibrate(sound, vibrate);
        return desc;
    }

    public String onWater(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        int vibrate = 0;
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            desc = messages.refineMessage(item, desc);
            // Item 607 on 1203 takes 1203's position in the room, leaves the inventory and clears
            // the selection.
            if ( (item.id == 607) && (target.id == 1203)) {
                copyPositionInto(items, screenIndex, target, item);
                me.items.remove(item);
                me.useIndex = -1;
                desc = messages.getStringRes(R.string.putback);
                saveManager.updateRules10114(items, me, 607);
            }
            else if (target.id == 1205) {
                // Beaker 1206's frame index is the recipe step. It is 0 at the start, 1 after
                // tapping 607 in the room, 2 after adding 1204 and 3 after adding spoon 211. Each
                // step checks that the previous frame is showing.
                Sprite beaker = itemFactory.findItemById(items, 1206);
                if (item.id == 1204) {
                    if (beaker.getFrameIndex() == 1) {
                        me.items.remove(item);
                        me.useIndex = -1;
                        beaker.setFrameIndex(2);
                        desc = messages.getStringRes(R.string.water2);
                        sound = item.soundResId;
                        saveManager.updateRules10122(items, me, 1206);
                    }
                    else
                        desc = messages.getStringRes(R.string.cannotmelt);
                }
                else if (item.id == 1112) {
                    // Filling marks 1112 open, keeps it in the inventory and leaves the beaker at
                    // frame 3.
                    if (beaker.getFrameIndex() == 3) {
                        ((DoorSprite) item).open = true;
                        desc = messages.getStringRes(R.string.hurrybucket);
                    }
                    else
                        desc = messages.getStringRes(R.string.notreceipe);
                }
                else if (item.id == 211) {
                    if (beaker.getFrameIndex() == 2) {
                        me.items.remove(item);
                        me.useIndex = -1;
                        beaker.setFrameIndex(3);
                        desc = messages.getStringRes(R.string.goodbyespoon);
                        saveManager.updateRules10122(items, me, 1206);
                        saveManager.updateRules10111(items, me, 211);
                    }
                    else
                        desc = messages.getStringRes(R.string.notreceipe);
                }
            }
            else if (target.id == 1202) {
                DoorSprite bucket = (DoorSprite) target;
                // A closed 1202 accepts a filled 1112, which is consumed, opens the bucket and
                // sets the chemist achievement pending. Any other item gets the empty text, and
                // once the bucket is open every item gets empty text.
                if ( !bucket.open) {
                    // An unfilled 1112 leaves the text from refineMessage and does nothing.
                    if (item.id == 1112) {
                        if (((DoorSprite) item).open) {
                            me.items.remove(item);
                            me.useIndex = -1;
                            saveManager.updateRules10120(items, me, 1112);
                            bucket.open = true;
                            desc = messages.getStringRes(R.string.acidmess);
                            settings.achievementPopup.setPending(Achievement.ACC_LITTLECHEMIST);
                        }
                    }
                    else
                        desc = messages.getStringRes(R.string.empty);
                }
                else
                    desc = "";
            }
        }
        else {
            switch (target.id) {
            case 601:
                ToggleDoorSprite door = (ToggleDoorSprite) target;
                if ( !door.open) {
                    desc = messages.closedMessage();
                }
                break;
            case 607:
                Sprite distiller = itemFactory.findItemById(items, 1206); 
                // Only the first tap starts the recipe. Later taps keep the default text.
                if (distiller.getFrameIndex() == 0) {
                    distiller.setFrameIndex(1);
                    desc = messages.getStringRes(R.string.water1);
                    saveManager.updateRules10122(items, me, 1206);
                    sound = target.soundResId;
                    vibrate = target.vibrateMillis;
                }
                break;
            }
        }
        playAndVibrate(sound, vibrate);
        return desc;
    }

    public String onTickle(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        int vibrate = 0;
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            switch (item.id) {
            case 218:
            case 2014:
                if (target.id == 2005) {
                    // While 2005 is animating, the tool only scares it. Once it has stopped, each
                    // tickle adds 1 to scaleX and 10 to speed.
                    if (target.getFrameDuration() > 0) {
                        desc = messages.getStringRes(R.string.scares);
                    }
                    else {
                        target.scaleX++;
                        target.speed += 10;
                        // Counts 1 and 2 give tickling, 3 gives funny, and 4 or more give enough.
                        switch ( (int) target.scaleX) {
                        case 1:
                        case 2:
                            desc = messages.getStringRes(R.string.tickling);
                            break;
                        case 3:
                            desc = messages.getStringRes(R.string.funny);
                            break;
                        default:
                            desc = messages.getStringRes(R.string.enough);
                        }
                    }
                }
                break;
            case 2018:
                // Item 2018 on door 2003 opens the door and is consumed.
                if (target.id == 2003) {
                    ToggleDoorSprite door = (ToggleDoorSprite) target;
                    door.open = true;
                    sound = door.soundResId;
                    vibrate = door.vibrateMillis;
                    me.items.remove(item);
                    desc = "";
                }
                break;
            }
        }
        else {
            switch (target.id) {
            case 2003:
                ToggleDoorSprite door = (ToggleDoorSprite) target;
                if ( !door.open) {
                    desc = messages.closedMessage();
                }
                break;
            case 2006:
                Sprite rope = itemFactory.findItemById(items, 2009);
                Sprite chandelier = itemFactory.findItemById(items, 2005);
                Sprite follower = itemFactory.findItemById(items, 2018);
                // rope.clickable holds the lift state. When true, the next tap lifts 2005 by
                // rope.width.
                if (rope.clickable) {
                    rope.clickable = false;
                    // Example: a rope width of 40 moves the chandelier 40 units up or down.
                    chandelier.position.y -= rope.width;
                    // Item 2018 moves with it only while it is in the room list and selected.
                    if ( (follower != null) && follower.selected)
                        follower.position.y -= rope.width;
                    desc = messages.getStringRes(R.string.up);
                }
                else {
                    rope.clickable = true;
                    chandelier.position.y += rope.width;
                    if ( (follower != null) && follower.selected)
                        follower.position.y += rope.width;
                    desc = messages.getStringRes(R.string.down);
                }
                // The chandelier is stopped and its animation reset, so the next tickle takes the
                // counting branch instead of scares.
                chandelier.speed = 0;
                chandelier.setFrameDuration(0);
                chandelier.setFrameIndex(0);
                // scaleX of 2006 counts pulls. The fifth and every later pull set the up-and-down
                // achievement pending.
                target.scaleX++; 
                if (target.scaleX >= 5) {
                    settings.achievementPopup.setPending(Achievement.ACC_UPANDDOWN);
                }
                break;
            case 2016:
                Sprite bat = itemFactory.createBat(new PointF(target.position.x, target.position.y), 2017);
                // Spawns 2017 heading to x = getScreenWidth(), one target height lower.
                bat.setTarget(itemFactory.getScreenWidth(), target.position.y + target.height);
                items.add(bat);
                // The tapped sprite is marked expired after it spawns the bat.
                target.expired = true;
                desc = messages.getStringRes(R.string.iiiks);
                break; 
            }
        }
        playAndVibrate(sound, vibrate);
        return desc;
    }

    public String onBurn(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        int vibrate = 0;
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            switch (item.id) {
            case 218:
            case 2014:
                if ( (target.id == 2108)
                    || (target.id == 2110)) {
                    desc = fanFlame(target);
                }
                break;
            // Item 822 on either flame is consumed with a message.
            case 822:
                switch (target.id) {
                case 2108:
                case 2110:
                    desc = messages.getStringRes(R.string.burnit);
                    me.items.remove(item);
                    break;
                }
                break;
            case 2115:
                // 2115 opens 2103 once and is consumed. If 2103 is already open, the text is empty
                // and 2115 is kept.
                if (target.id == 2103) {
                    DoorSprite door = (DoorSprite) target;
                    if ( !door.open) {
                        door.open = true;
                        desc = messages.getStringRes(R.string.easy);
                        sound = target.soundResId;
                        vibrate = target.vibrateMillis;
                        me.items.remove(item);
                        saveManager.updateRules10138(items, me, 2115);
                    }
                    else
                        desc = "";
                }
                break;
            }
        }
        else {
            switch (target.id) {
            case 2107:
                DoorSprite doorMat = (DoorSprite) target;
                // A door mat opens only once. Later taps give empty text.
                if ( !doorMat.open) {
                    doorMat.open = true;
                    doorMat.selected = true;
                    // Only a door mat hiding an item spawns it. It also plays the reveal sound
                    // with a 100 ms vibration.
                    if (target.previousSprite != null) {
                        itemFactory.insertAttachment(items, screenIndex, target);
                        sound = R.raw.reveal;
                        vibrate = 100;
                    }
                    desc = messages.getStringRes(R.string.aha);
                }
                else
                    desc = "";
                break;
            case 2103:
                ToggleDoorSprite door = (ToggleDoorSprite) target;
                if ( !door.open) {
                    desc = messages.closedMessage();
                }
                break;
            }
        }
        playAndVibrate(sound, vibrate);
        return desc;
    }

    public String onFuseCord(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        boolean burnable = false;
        Sprite target = (Sprite) items.get(screenIndex);
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            // refineMessage is not called here, so unmatched items keep the plain default text.
            switch (item.id) {
            case 2116:
            case 2123:
                // Both powder and ball go through loadCannon.
                desc = loadCannon(desc, target, item, me);
                break;
            case 2218:
                // Item 2218 arms a shot only at 2215. A bare tap on 2215 arms one too.
                if (target.id == 2215) {
                    burnable = true;
                }
                break;
            }
        }
        else {
            switch (target.id) {
            case 2203:
                ToggleDoorSprite door = (ToggleDoorSprite) target;
                if ( !door.open) {
                    desc = messages.closedMessage();
                }
                break;
            case 2215:
                burnable = true;
                break;
            }
        }

        int sound = 0;
        if (burnable) {
            // Temporary sprite used only to carry the text and sound out of checkReadyFire and
            // fireCannon.
            Sprite carrier = new Sprite();
            // When the cannon is not ready, carrier.name holds the missing-step text. When it is
            // ready but fireCannon fires nothing, desc keeps its earlier value and nothing plays.
            if (checkReadyFire(target, items, me, carrier)) {
                if (fireCannon(target, items, screenIndex, carrier)) {
                    sound = carrier.soundResId;
                    desc = carrier.name;
                }
            }
            else
                desc = carrier.name;
        }
        playAndVibrate(sound, 0);
        return desc;
    }

    public String onFuseCordLoose(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        boolean burnable = false;
        Sprite target = (Sprite) items.get(screenIndex);
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            switch (item.id) {
            case 2116:
                // 2116 on 2308 fills the container. On any other target it tries to load a cannon.
                if (target.id == 2308) {
                    ((DoorSprite) item).open = true;
                    desc = messages.getStringRes(R.string.fullgunpowder);
                }
                else
                    desc = loadCannon(desc, target, item, me);
                break;
            case 2123:
                desc = loadCannon(desc, target, item, me);
                break;
            case 2218:
                // Works like onFuseCord, but for cannon 2306.
                if (target.id == 2306) {
                    burnable = true;
                }
                break;
            }
        }
        else {
            switch (target.id) {
            case 2303:
            case 2304:
            case 2305:
                ToggleDoorSprite door = (ToggleDoorSprite) target;
                if ( !door.open) {
                    desc = messages.closedMessage();
                }
                break;
            case 2306:
                burnable = true;
                break;
            }
        }

        int sound = 0;
        if (burnable) {
            Sprite carrier = new Sprite();
            if (checkReadyFire(target, items, me, carrier)) {
                if (fireCannon(target, items, screenIndex, carrier)) {
                    sound = carrier.soundResId;
                    desc = carrier.name;
                }
            }
            else
                desc = carrier.name;
        }

        playAndVibrate(sound, 0);
        return desc;
    }

    /**
     * Must run before any handler, since the handlers read settings. The player may be null, in
     * which case loadSounds creates one. initAchievementPopup receives the activity's base
     * context.
     */
    public void init(SoundEffectPlayer player, GameSettings s) {
        soundPlayer = player;

        settings = s;
        settings.initAchievementPopup(activity.getBaseContext());

        loadSounds();
    }

    /**
     * The item must be a DoorSprite, since it is cast to set its open flag.
     */
    public void activateItem(Sprite item) {
        // Stops the item, opens and selects it, then plays its sound with vibrateMillis as the
        // vibration length.
        item.speed = 0;
        ((DoorSprite) item).open = true;
        item.selected = true;
        playAndVibrate(item.soundResId, item.vibrateMillis);
    }

    public void playAndVibrate(int sound, int vibrate) {
        // A sound id of 0 does nothing at all, including vibration, so a vibration length on its
        // own never takes effect.
        if (sound != 0) {
            if ( !playedSounds.contains(sound)) {
                // first use plays muted and schedules a delayed task
                soundPlayer.play(sound, 0);
                playedSounds.add(sound);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one. BoardRefreshTask receives the sound and the vibration length after
                // 100 ms.
                new Handler().postDelayed(new BoardRefreshTask(this, sound, vibrate), 100);
            }
            else {
                // fxVolume is read as a percentage, so 75 plays at 0.75.
                soundPlayer.play(sound, settings.fxVolume / 100f);
            }
            // Vibration happens only when vibrationEnabled is set. setVibrator must have been
            // called first.
            if (settings.vibrationEnabled)
                vibrator.vibrate(vibrate);
        }
    }

    public void setMessages(SarcasticMessages c) {
        messages = c;
    }

    public void setVibrator(Vibrator v) {
        vibrator = v;
    }

    public String onTaaaac(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            switch (item.id) {
            case 218:
            case 2014:
                switch (target.id) {
                // Fanning 1906, 1908 or 1910 goes through fanFlame.
                case 1906:
                case 1908:
                case 1910:
                    desc = fanFlame(target);
                    break;
                }
                break;
            }
        }
        else {
            switch (target.id) {
            case 1903:
            case 1904:
            case 1905:
                ToggleDoorSprite door = (ToggleDoorSprite) target;
                if ( !door.open) {
                    desc = messages.closedMessage();
                }
                break;
            case 1911:
                // Tapping 1911 opens door 1903 once and starts 1911 turning at speed 5 toward
                // angle 15. Later taps give empty text.
                DoorSprite rightDoor = (DoorSprite) itemFactory.findItemById(items, 1903);
                if ( !rightDoor.open) {
                    target.speed = 5;
                    target.targetAngle = 15;
                    target.maxTurnPerFrame = 359;
                    rightDoor.open = true;
                    sound = rightDoor.soundResId;
                    desc = messages.getStringRes(R.string.taaaac);
                }
                else
                    desc = "";
                break;
            }
        }
        playAndVibrate(sound, 0);
        return desc;
    }

    public String onUnlockDoor(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        int vibrate = 0;
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            // Item 1503 on 1502 opens the door and is consumed. Other items only fan flame 1505.
            if ( (item.id == 1503) && (target.id == 1502)) {
                ((ToggleDoorSprite) target).open = true;
                sound = target.soundResId;
                vibrate = target.vibrateMillis;
                me.items.remove(item);
                desc = "";
            }
            else {
                switch (item.id) {
                case 218:
                case 2014:
                    if (target.id == 1505)
                        desc = fanFlame(target);
                    break;
                }
            }
        }
        else {
            switch (target.id) {
            case 1502:
                ToggleDoorSprite door = (ToggleDoorSprite) target;
                if ( !door.open) {
                    desc = messages.closedMessage();
                }
                break;
            }
        }
        playAndVibrate(sound, vibrate);
        return desc;
    }

    public String onClackTile(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        if (me.useIndex > -1) {
        }
        else {
            switch (target.id) {
            case 1702:
                DoorSprite lever = (DoorSprite) target;
                // Each tap flips the lever; only opening it plays a sound.
                if ( !lever.open) {
                    lever.open = true;
                    sound = lever.soundResId;
                    clackState = 1;
                    desc = messages.getStringRes(R.string.clack);
                }
                else {
                    lever.open = false;
                    desc = "";
                }
                break;
            }
        }
        playAndVibrate(sound, 0);
        return desc;
    }

    public String onClackTwo(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        int vibrate = 0;
        if (me.useIndex > -1) {
            Sprite item = (Sprite) me.items.get(me.useIndex);
            switch (item.id) {
            // Item 1703 is never consumed. Each use on 1802 plays its sound and vibration and
            // advances clackStep.
            case 1703:
                if (target.id == 1802) {
                    sound = target.soundResId;
                    vibrate = target.vibrateMillis;
                    clackStep++;
                    switch (clackStep) {
                    case 1:
                        desc = messages.getStringRes(R.string.clack);
                        break;
                    case 2:
                        desc = messages.getStringRes(R.string.tonewrong);
                        break;
                    case 3:
                        desc = messages.getStringRes(R.string.toneright);
                        break;
                    default:
                        // From the fourth use on, every use sets the door open and the mule
                        // achievement pending again.
                        ToggleDoorSprite door = (ToggleDoorSprite) target;
                        door.open = true;
                        desc = messages.getStringRes(R.string.ohfinally);
                        settings.achievementPopup.setPending(Achievement.ACC_MULE);
                        break;
                    }
                }
                break;
            }
        }
        else {
            switch (target.id) {
            case 1802:
                ToggleDoorSprite door = (ToggleDoorSprite) target;
                if ( !door.open) {
                    desc = messages.closedMessage();
                }
                break;
            }
        }
        playAndVibrate(sound, vibrate);
        return desc;
    }

    // appends a letter to the typed sequence and checks it against the expected one on item 1630
    public int typeLetter(List items, char letter) {
        int sound = 0;
        Sprite sequence = itemFactory.findItemById(items, 1630);
        // Only four letters are kept. A fifth is dropped, but the check still runs.
        if (typedText.length() < 4) {
            typedText = typedText + letter;
        }
        int length = typedText.length();
        // Example with a label of ABCD: typing A then B keeps "AB" and returns the label's sound.
        // Typing X after A gives "AX", which differs from "AB", so typedText resets to empty and 0
        // is returned.
        if (typedText.compareTo(sequence.label.substring(0, length)) == 0) {
            sound = sequence.soundResId;
            // Completing the label opens 1602 once and returns the lock's sound instead.
            if (length == sequence.label.length()) {
                DoorSprite lock = (DoorSprite) itemFactory.findItemById(items, 1602);
                if ( !lock.open) {
                    lock.open = true;
                    sound = lock.soundResId;
                }
            }
        }
        else {
            typedText = "";
            length = 0;
        }
        // scaleX stores the progress so restoreTypedText can restore typedText later.
        sequence.scaleX = length;
        // The frame index shows progress from 0 to 4.
        sequence.setFrameIndex(length);
        return sound;
    }

    public String onBookPage(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        int sound = 0;
        if (me.useIndex > -1) {

        }
        else {
            switch (target.id) {
            case 1602:
                ToggleDoorSprite door = (ToggleDoorSprite) target;
                if ( !door.open) {
                    desc = messages.closedMessage();
                }
                break;
            case 1621:
                // 1621 lies inside the letter range but matches its own case first, so it opens
                // book 1631 instead of typing a letter.
                DoorSprite book = (DoorSprite) itemFactory.findItemById(items, 1631);
                if ( !book.open) {
                    book.open = true;
                    sound = book.soundResId;
                    desc = messages.getStringRes(R.string.ilovethisbook);
                }
                else
                    desc = "";
                break;
            default:
                if (target.id >= 1603 && target.id <= 1628) {
                    DoorSprite lock = (DoorSprite) itemFactory.findItemById(items, 1602);
                    if ( !lock.open) {
                        // Ids 1603 to 1628 map to A to Z, so 1603 gives 'A' and 1628 gives 'Z'.
                        // 1621 would give 'S' but never reaches here.
                        sound = typeLetter(items, (char) ('A' + target.id - 1603));
                        // A nonzero sound means the prefix still matches. 0 means the sequence was
                        // reset.
                        desc = sound != 0 ? messages.getStringRes(R.string.next) + "!" : messages.getStringRes(R.string.wrongsequence);
                    }
                    else
                        desc = messages.getStringRes(R.string.cannotread);
                }
                else
                    sound = 0;
                break;
            }
        }
        playAndVibrate(sound, 0);
        return desc;
    }

    public String onPullChain(PersonSprite me, List items, int screenIndex) {
        String desc = messages.noUseMessage(screenIndex);
        Sprite target = (Sprite) items.get(screenIndex);
        if (me.useIndex > -1) {
        }
        else {
            switch (target.id) {
            case 1308:
            case 1309:
            case 1310:
                ToggleDoorSprite door = (ToggleDoorSprite) target;
                if ( !door.open) {
                    desc = messages.closedMessage();
                }
                break;
            case 1312:
                DoorSprite chain = (DoorSprite) target;
                // Chain 1312 works once and also opens cell door 1308.
                if ( !chain.open) {
                    chain.open = true;
                    DoorSprite cell = (DoorSprite) itemFactory.findItemById(items, 1308);
                    cell.open = true;
                    desc = messages.getStringRes(R.string.pullthechain);
                }
                break;
            }
        }
        // Sound 0, so nothing plays.
        playAndVibrate(0, 0);
        return desc;
    }

}
