/*
 * Builds the sprites of an Android adventure game: each create method crops frames from one of
 * four sprite sheets, fills in name, id, description, z-order and flags, scales the result with
 * scaleItem and appends the numbered description strings found for it. Every name ends in the
 * shared idCounter, and the scale factors are copied from the ItemPlacer once, at construction.
 * Some creators hang a child sprite on previousSprite, and insertAttachment later splices that
 * child into a room list together with a hint sprite. pickUpItem, placeItemFromSatchel,
 * updateRoomState and updateDoorFlags move sprites between a room list and the person's items, or
 * change their flags. The class also returns toolbar and note bitmaps and offers lookups by id or
 * by name prefix.
 */
package com.evtenia.escapefromsasgris;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;

import com.evtenia.escapefromsasgris.achievement.Achievement;
import com.evtenia.escapefromsasgris.layout.Layout;
import com.evtenia.escapefromsasgris.enums.Anchor;
import com.evtenia.escapefromsasgris.enums.CombineResult;
import com.evtenia.escapefromsasgris.enums.MouseButton;
import com.evtenia.escapefromsasgris.settings.GameSettings;
import com.evtenia.escapefromsasgris.sprite.DoorSprite;
import com.evtenia.escapefromsasgris.sprite.PersonSprite;
import com.evtenia.escapefromsasgris.sprite.SimpleSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;
import com.evtenia.escapefromsasgris.sprite.ToggleDoorSprite;
import com.evtenia.libraries.graphics.BitmapUtils;
import com.evtenia.libraries.util.StringUtil;

import java.util.List;

public class ItemFactory {

    /**
     * The four sheets are decoded in the constructor and cropped by every configureSprite call;
     * the overloads that take no sheet argument read spriteSheet1.
     */
    private Bitmap spriteSheet1;
    private Bitmap spriteSheet2;
    private Bitmap spriteSheet3;
    private Bitmap spriteSheet4;

    private Activity activity;
    /**
     * Each create method adds this to the name and then increments it, and nextId shares it. A
     * creator that builds on another one uses several values: createDarkKey calls createSilverKey,
     * which calls createBronzeKey, so one dark key takes three increments and only the last value
     * appears in its name.
     */
    private int idCounter = 0;
    /**
     * Most creators pass this to scaleItem, sometimes divided by 2, 4 or 8. It starts as the
     * display zoom, and setBaseScale changes only sprites created after the call.
     */
    private float baseScale = 1f;
    /**
     * Read only by applyExtraScale, where a value above 1 multiplies a sprite's speed; values of 1
     * or below change nothing.
     */
    private float extraScale = 1f;
    /**
     * Passed to every crop and every resize, so all frames are filtered the same way.
     */
    private boolean antialias = true;
    private Resources resources = null;
    /**
     * Stretch factors that scaleItem multiplies into width and height together with the per-call
     * scale; they start from the display and the setters change them for later calls.
     */
    private float widthScale = 1;
    private float heightScale = 1;
    private ItemPlacer display;
    private GameSettings gameSettings;

    /**
     * The zoom, scale factor and stretch values are read here only once, so a later change on the
     * ItemPlacer reaches this factory only through setBaseScale, setWidthScale or setHeightScale.
     */
    public ItemFactory(Activity activity, ItemPlacer display, GameSettings gameSettings) {
        this.activity = activity;
        resources = this.activity.getResources();
        this.display = display;
        this.gameSettings = gameSettings;

        // All four sheets must be loaded before any sprite is made, because creators crop from
        // them directly with no null checks of their own.
        spriteSheet1 = BitmapUtils.loadAssetBitmap(resources.getAssets(), "res1.dat");
        spriteSheet2 = BitmapUtils.loadAssetBitmap(resources.getAssets(), "res2.dat");
        spriteSheet3 = BitmapUtils.loadAssetBitmap(resources.getAssets(), "res3.dat");
        spriteSheet4 = BitmapUtils.loadAssetBitmap(resources.getAssets(), "res4.dat");

        baseScale = this.display.getZoomLevel();
        extraScale = this.display.getScaleFactor();
        widthScale = this.display.getStretchX();
        heightScale = this.display.getStretchY();
    }

    /**
     * Position and speed are applied only when given, since a null position and a zero speed keep
     * the sprite's own values. The sprite is then sized and frameCnt frames are cut from a single
     * row of the sheet, laid side by side. For example, width 20 at relX 83 with frameCnt 2 crops
     * x 83 and x 103 on row relY. The sprite is returned so creators can chain the call.
     */
    private Sprite configureSprite(Sprite sprite, int width, int height, int relX, int relY, PointF position, float speed,
                                   boolean isPlayer, int frameCnt, int zOrder, Bitmap spriteSheet) {
        if (position != null) {
            sprite.position = position;
        }
        // Zero means "not given" here, so this path can never set speed to 0; creators that need 0
        // assign it afterwards, as createChandelier does. defaultSpeed copies the value so the
        // sprite can fall back to it.
        if (speed != 0) {
            sprite.speed = speed;
            sprite.defaultSpeed = sprite.speed;
        }
        sprite.isPlayer = isPlayer;
        sprite.zOrder = zOrder;
        sprite.setSize(width, height);
        // Frame i starts at relX + width * i, so a sheet row must hold frameCnt frames of the same
        // size with no gap between them.
        for (int i = 0; i < frameCnt; i++) {
            Bitmap bitmap =
                    BitmapUtils.cropRegion(spriteSheet, relX + sprite.width * i, relY, sprite.width, sprite.height, antialias);
            sprite.addFrame(bitmap);
        }
        return sprite;
    }

    /**
     * Keeps the sprite's current zOrder and crops from spriteSheet1; creators that need another
     * z-order set it after this call.
     */
    private Sprite configureSprite(Sprite sprite, int width, int height, int relX, int relY, PointF position, float speed,
                                   boolean isPlayer, int frameCnt) {
        return configureSprite(sprite, width, height, relX, relY, position, speed, isPlayer, frameCnt, sprite.zOrder, spriteSheet1);
    }

    /**
     * Shortest form: no speed, not the player, and spriteSheet1.
     */
    private Sprite configureSprite(Sprite sprite, int width, int height, int relX, int relY, PointF position, int frameCnt) {
        return configureSprite(sprite, width, height, relX, relY, position, 0, false, frameCnt);
    }

    /**
     * Same as the short form, but crops from the given sheet; most sheet2, sheet3 and sheet4 items
     * use this one.
     */
    private Sprite configureSprite(Sprite sprite, int width, int height, int relX, int relY, PointF position, int frameCnt,
                                   Bitmap spriteSheet) {
        return configureSprite(sprite, width, height, relX, relY, position, 0, false, frameCnt, sprite.zOrder, spriteSheet);
    }

    /**
     * Takes speed as an int. createPerson and the animated creatures use it to pass an explicit
     * frame count with a sheet.
     */
    private Sprite configureSprite(Sprite sprite, int width, int height, int relX, int relY, PointF position, int speed,
                                   boolean isPlayer, int frameCnt, Bitmap spriteSheet) {
        return configureSprite(sprite, width, height, relX, relY, position, speed, isPlayer, frameCnt, sprite.zOrder, spriteSheet);
    }

    /**
     * Looks up string resources named baseName + "desc" + n for n = 1, 2, ... by name at run time
     * and appends each one to the sprite's texts. It stops at the first missing or empty string
     * and after Layout.tileSize strings. With baseName "door" and only two such strings defined,
     * the sprite gets two texts.
     */
    private void addDescriptions(Sprite sprite, String baseName) {
        for (int i = 0; i < Layout.tileSize; i++) {
            // getIdentifier returns 0 when no resource of that name and type exists, which ends
            // the loop.
            int resId = resources.getIdentifier(baseName + "desc" + (i + 1), "string", activity.getPackageName());
            if (resId == 0) {
                break;
            }
            String text = resources.getString(resId);
            if (StringUtil.isEmpty(text)) {
                break;
            }
            sprite.addText(text);
        }
    }

    /**
     * Walks the list backwards so that removing index i never shifts an entry still waiting to be
     * checked. It drops every sprite whose parent is this exact object, such as the hint that
     * insertAttachment hung on an attachment.
     */
    private void removeAttached(List<Sprite> items, Sprite parent) {
        if (items != null && items.size() > 0) {
            for (int i = items.size() - 1; i >= 0; i--) {
                Sprite item = items.get(i);
                if (item.parent != null && item.parent == parent) {
                    items.remove(i);
                }
            }
        }
    }

    /**
     * Cuts a 34x6 plate from sheet4, writes the text centred on it, records the label, adds a
     * "there's written" line, and pastes the plate centred along the bottom of frame 0. For
     * Gargoyle (44x88) the plate lands at x (44 - 34) / 2 = 5, y 82. Because it works in unscaled
     * pixel sizes, callers run it before scaleItem.
     */
    private void writeLabel(Sprite sprite, String text) {
        Bitmap frame = sprite.getFrame(0);
        Bitmap plate = BitmapUtils.cropRegion(spriteSheet4, 289, 76, 34, 6, antialias);
        if (plate != null) {
            // The crop is already 34x6, so resizing it to 34x6 keeps its size.
            plate = BitmapUtils.scaleTo(plate, 34, 6, antialias);
            if (!StringUtil.isEmpty(text)) {
                BitmapUtils.drawCenteredText(plate, text);
                sprite.label = text;
                sprite.addText(resources.getString(R.string.thereswritten) + " " + text);
            }
            // When the text is empty the plate is still drawn, just blank, and neither a label nor
            // a text is added.
            BitmapUtils.drawBitmapAt(frame, plate, (sprite.width - 34) / 2, sprite.height - 6);
        }
        sprite.setFrame(0, frame);
    }

    /**
     * Not passed through scaleItem here, so the frame keeps its 43x28 sheet size until
     * initAttachment or a caller scales it. The same holds for createFishHook and createSpoon.
     */
    private Sprite createHairPin(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 43, 28, 556, 231, loc, 1);
        sprite.name = "HairPin" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.hairpin);
        addDescriptions(sprite, "hairpin");
        return sprite;
    }

    private Sprite createFishHook(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 43, 28, 512, 231, loc, 1);
        sprite.name = "FishHook" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.fishhook);
        addDescriptions(sprite, "fishhook");
        return sprite;
    }

    private Sprite createSpoon(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        // (64 * 7) + 20 = 468, so the spoon lies in the same 43x28 row as the hair pin (x 556) and
        // the fish hook (x 512).
        configureSprite(sprite, 43, 28, (64 * 7) + 20, 231, loc, 1);
        sprite.name = "Spoon" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.spoon);
        addDescriptions(sprite, "spoon");
        return sprite;
    }

    /**
     * Runs at the end of every scaleItem call, so a sprite scaled twice has its speed multiplied
     * twice. For example, speed 8 with extraScale 1.5 becomes 12, then 18.
     */
    private void applyExtraScale(Sprite sprite) {
        if (extraScale > 1f) {
            sprite.speed *= extraScale;
            sprite.defaultSpeed = sprite.speed;
        }
    }

    /**
     * Uses scaleX to hold a number chosen by the current level (11, 14 or 29 for levels 1 to 3);
     * any other level keeps the existing scaleX. The number, cut to an int, is drawn on frame 0,
     * stored as the label and announced in a text, so level 2 gives "14".
     */
    private void writeNumberLabel(Sprite sprite) {
        Bitmap frame = sprite.getFrame(0);
        switch (gameSettings.currentLevel) {
            case 1:
                sprite.scaleX = 11;
                break;
            case 2:
                sprite.scaleX = 14;
                break;
            case 3:
                sprite.scaleX = 29;
                break;
        }
        String label = "" + (int)sprite.scaleX;
        BitmapUtils.drawText(frame, label, 10, 34, 45);
        sprite.setFrame(0, frame);
        sprite.label = label;
        sprite.addText(resources.getString(R.string.thereswritten) + " " + label);
    }

    /**
     * Picks a four-letter label by level and draws all four letters on frame 0 in SandyBrown. It
     * then appends four frames, each a copy of the previous one with one more letter redrawn in
     * black. Starting from one frame, frame 1 has letter 0 black, frame 2 letters 0 and 1, and
     * frame 4 all four. It expects currentLevel 1, 2 or 3, the levels that give the label the four
     * characters both loops index.
     */
    private void writeCodeLabel(Sprite sprite) {
        String label = "";
        switch (gameSettings.currentLevel) {
            case 1:
                label = "ZUPH";
                break;
            case 2:
                label = "ONAH";
                break;
            case 3:
                label = "RECH";
                break;
        }
        // This switch has only a default branch, so every level runs it.
        switch (gameSettings.currentLevel) {
            default:
                Bitmap frame = sprite.getFrame(0);
                for (int i = 0; i < 4; i++) {
                    // Prefixing i * 3 spaces moves letter i to the right, so letter 2 is drawn
                    // after six spaces and the letters line up as one word across the calls.
                    BitmapUtils.drawTextWithColor(frame, StringUtil.repeat(" ", i * 3) + label.charAt(i), 10, 0, 11, resources.getColor(R.color.SandyBrown));
                }
                sprite.setFrame(0, frame);
                for (int i = 0; i < 4; i++) {
                    // Copying getFrame(i) with i running from 0 while frames are appended means
                    // each new frame builds on the one just added, which makes the blackening
                    // cumulative.
                    Bitmap bitmap = BitmapUtils.copyBitmap(sprite.getFrame(i));
                    BitmapUtils.drawTextWithColor(bitmap, StringUtil.repeat(" ", i * 3) + label.charAt(i), 10, 0, 11, Color.BLACK);
                    sprite.addFrame(bitmap);
                }
                sprite.label = label;
                sprite.addText(resources.getString(R.string.thereswritten) + " " + label);
                break;
        }
    }

    /**
     * Pastes an 8x39 strip from sheet4 at x 194 onto frame 0 at (25, 7); drawRightPlate does the
     * same with the strip at x 202 on frame 1. Both work in unscaled pixels, so createAthlete
     * calls them before scaleItem.
     */
    private void drawLeftPlate(Sprite sprite) {
        Bitmap frame = sprite.getFrame(0);
        Bitmap plate = BitmapUtils.cropRegion(spriteSheet4, 194, 6, 8, 39, antialias);
        if (plate != null) {
            plate = BitmapUtils.scaleTo(plate, 8, 39, antialias);
            BitmapUtils.drawBitmapAt(frame, plate, 25f, 7f);
        }
        sprite.setFrame(0, frame);
    }

    /**
     * Needs a second frame to exist; createAthlete adds a copy of frame 0 before calling this.
     */
    private void drawRightPlate(Sprite sprite) {
        Bitmap frame = sprite.getFrame(1);
        Bitmap plate = BitmapUtils.cropRegion(spriteSheet4, 202, 6, 8, 39, antialias);
        if (plate != null) {
            plate = BitmapUtils.scaleTo(plate, 8, 39, antialias);
            BitmapUtils.drawBitmapAt(frame, plate, 25f, 7f);
        }
        sprite.setFrame(1, frame);
    }

    /**
     * Prepares the child in previousSprite: it is drawn one z-level above the parent, locked, and
     * scaled by baseScale / 8. Its width and height are then overwritten with the parent's, so its
     * bounds match the parent while its bitmaps keep their scaled size. With baseScale 4 the
     * child's frames are scaled by 0.5. The parent must already have been scaled, because its
     * current size is copied.
     */
    private void initAttachment(Sprite parent) {
        parent.previousSprite.zOrder = parent.zOrder + 1;
        parent.previousSprite.locked = true;
        scaleItem(parent.previousSprite, this.baseScale / 8f);
        parent.previousSprite.width = parent.width;
        parent.previousSprite.height = parent.height;
    }

    /**
     * Uses the base Sprite type instead of SimpleSprite and crops from sheet4; zOrder 3 is set
     * after configureSprite, which kept the default.
     */
    public Sprite createClockBat(PointF loc, int id) {
        Sprite sprite = new Sprite();
        configureSprite(sprite, 34, 16, 249, 66, loc, 1, spriteSheet4);
        sprite.name = "ClockBat" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.clockbat);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "clockbat");
        return sprite;
    }

    /**
     * The front and side chairs share a description key and zOrder 7; they differ only in the 26-
     * or 27-pixel crop next to each other on row 97.
     */
    public Sprite createChair1Front(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 26, 50, 29, 97, loc, 1);
        sprite.name = "Chair1Front" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.chair1);
        sprite.zOrder = 7;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "chair1");
        return sprite;
    }

    public Sprite createChair1Side(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 27, 50, 1, 97, loc, 1);
        sprite.name = "Chair1Side" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.chair1);
        sprite.zOrder = 7;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "chair1");
        return sprite;
    }

    public Sprite createWeaponsRack(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 80, 123, 248, 78, loc, 1);
        sprite.name = "WeaponsRack" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.weaponsrack);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "weaponsrack");
        return sprite;
    }

    /**
     * A two-frame DoorSprite: the frames are cut at x 329 and 362 (width 33), and soundResId gives
     * it a break sound.
     */
    public Sprite createArmour(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 33, 74, 329, 127, loc, 2);
        sprite.name = "Armour" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.armour);
        sprite.soundResId = R.raw.break2;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "armour");
        return sprite;
    }

    /**
     * The 12x8 frame comes from the sheet and a separate 43x28 fixedBitmap from (380, 231).
     * scaleItem resizes only the frames list, so fixedBitmap keeps its 43x28 size.
     */
    public Sprite createGauntlet(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 12, 8, 221, 87, loc, 1);
        sprite.fixedBitmap = BitmapUtils.cropRegion(spriteSheet1, 380, 231, 43, 28, antialias);
        sprite.name = "Gauntlet" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.gauntlet);
        sprite.zOrder = 3;
        sprite.locked = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "gauntlet");
        return sprite;
    }

    public Sprite createHorseman(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 91, 113, 315, 119, loc, 1, spriteSheet4);
        sprite.name = "Horseman" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.horseman);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "horseman");
        return sprite;
    }

    /**
     * Built by createHorseman, so it is already scaled when its frames are mirrored. Brightness 37
     * is then applied to frame 0, and the result is stored back with setFrame.
     */
    public Sprite createMirroredHorseman(PointF loc, int id) {
        Sprite sprite = createHorseman(loc, id);
        flipFrames(sprite);
        Bitmap bitmap = sprite.getFrame(0);
        BitmapUtils.applyBrightness(bitmap, 37f);
        sprite.setFrame(0, bitmap);
        return sprite;
    }

    /**
     * locked is set to false explicitly here, while many other carried items are created locked.
     */
    public Sprite createRustyAxe(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 9, 25, 238, 157, loc, 1);
        sprite.name = "RustyAxe" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.rustyaxe);
        sprite.zOrder = 3;
        sprite.locked = false;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "rustyaxe");
        return sprite;
    }

    /**
     * Uses the anchor MIDDLECENTER where the keys use TOPLEFT; its fixedBitmap is cut from (292,
     * 231) and is not scaled.
     */
    public Sprite createLace(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 12, 8, 221, 78, loc, 1);
        sprite.fixedBitmap = BitmapUtils.cropRegion(spriteSheet1, 292, 231, 43, 28, antialias);
        sprite.name = "Lace" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.lace);
        sprite.zOrder = 5;
        sprite.anchorPoint = Anchor.MIDDLECENTER;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "lace");
        return sprite;
    }

    public Sprite createWhiteStaff(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 5, 76, 242, 183, loc, 1);
        sprite.name = "WhiteStaff" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.whitestaff);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "whitestaff");
        return sprite;
    }

    public Sprite createBagpipe(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 32, 42, 170, 140, loc, 1);
        sprite.name = "Bagpipe" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.bagpipe);
        sprite.zOrder = 5;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "bagpipe");
        return sprite;
    }

    public Sprite createGhironda(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 19, 34, 203, 148, loc, 1);
        sprite.name = "Ghironda" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.ghironda);
        sprite.zOrder = 5;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "ghironda");
        return sprite;
    }

    /**
     * Cello and Violin crop the same 60x131 region of sheet2 (the one createBigDoor uses too).
     * They differ in zOrder and in scale: with baseScale 2 the cello is scaled by 1 and the violin
     * by 0.5.
     */
    public Sprite createCello(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 60, 131, 327, 1, loc, 1, spriteSheet2);
        sprite.name = "Cello" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.cello);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "cello");
        return sprite;
    }

    public Sprite createViolin(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 60, 131, 327, 1, loc, 1, spriteSheet2);
        sprite.name = "Violin" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.violin);
        sprite.zOrder = 5;
        scaleItem(sprite, baseScale / 4);
        addDescriptions(sprite, "violin");
        return sprite;
    }

    public Sprite createCatBell(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 19, 30, 150, 152, loc, 1);
        sprite.name = "CatBell" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.catbell);
        sprite.zOrder = 5;
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "catbell");
        return sprite;
    }

    /**
     * Crops the 19x11 region just above the cat bell (row 140 instead of 152), is created locked,
     * and uses its own description key "kazoo".
     */
    public Sprite createKazoo(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 19, 11, 150, 140, loc, 1);
        sprite.name = "CatBell" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.kazoo);
        sprite.zOrder = 5;
        sprite.locked = true;
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "kazoo");
        return sprite;
    }

    public Sprite createPiano1(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 78, 49, 149, 11, loc, 1);
        sprite.name = "Piano1" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.piano1);
        sprite.zOrder = 4;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "piano1");
        return sprite;
    }

    /**
     * The frames are mirrored after scaleItem, so flipFrames works on bitmaps already resized to
     * the sprite's final width and height.
     */
    public Sprite createPiano2(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 80, 76, 205, 78, loc, 1, spriteSheet2);
        sprite.name = "Piano2" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.piano2);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "piano2");
        flipFrames(sprite);
        return sprite;
    }

    public Sprite createHarp(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 29, 74, 396, 127, loc, 1);
        sprite.name = "Harp" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.harp);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "harp");
        return sprite;
    }

    /**
     * createMask picks the tile, index 5 here, and the name is then replaced, so this sprite uses
     * two counter values. Its "maske" texts are added after the generic "mask" texts createMask
     * already loaded.
     */
    public Sprite createMaskE(PointF loc, int id) {
        Sprite sprite = createMask(loc, 5, id);
        sprite.name = "MaskE" + (idCounter++);
        addDescriptions(sprite, "maske");
        return sprite;
    }

    /**
     * Maps a painting id to its rectangle on sheet3 and a painting number used in the name and in
     * the description key. Ids 803 to 818 get numbers 1 to 16 (id - 802); the other listed ids use
     * fixed five-digit numbers. For id 805, the 73x50 region at (103, 1) gets number 3, and the
     * description key starts with "painting3". Any id not listed returns null, so callers must
     * check the result.
     */
    public Sprite createPainting(PointF loc, int id) {
        int paintingNumber = 0;
        int x = 0, y = 0, w = 0, h = 0;
        switch (id) {
            case 220:
                x = 137;
                y = 136;
                w = 63;
                h = 43;
                paintingNumber = 11101;
                break;

            case 406:
                x = 448;
                y = 3;
                w = 62;
                h = 52;
                paintingNumber = 11201;
                break;

            case 803:
                x = 1;
                y = 1;
                w = 33;
                h = 27;
                // The number is only the offset from 802, so 803 gives 1 and 818 gives 16.
                paintingNumber = id - 802;
                break;

            case 804:
                x = 35;
                y = 1;
                w = 67;
                h = 54;
                paintingNumber = id - 802;
                break;

            case 805:
                x = 103;
                y = 1;
                w = 73;
                h = 50;
                paintingNumber = id - 802;
                break;

            case 806:
                x = 177;
                y = 1;
                w = 68;
                h = 69;
                paintingNumber = id - 802;
                break;

            case 807:
                x = 248;
                y = 3;
                w = 54;
                h = 73;
                paintingNumber = id - 802;
                break;

            case 808:
                x = 1;
                y = 56;
                w = 51;
                h = 58;
                paintingNumber = id - 802;
                break;

            case 809:
                x = 53;
                y = 56;
                w = 53;
                h = 45;
                paintingNumber = id - 802;
                break;

            case 810:
                x = 107;
                y = 52;
                w = 68;
                h = 33;
                paintingNumber = id - 802;
                break;

            case 811:
                x = 176;
                y = 71;
                w = 69;
                h = 46;
                paintingNumber = id - 802;
                break;

            case 812:
                x = 305;
                y = 1;
                w = 74;
                h = 85;
                paintingNumber = id - 802;
                break;

            case 813:
                x = 246;
                y = 78;
                w = 53;
                h = 66;
                paintingNumber = id - 802;
                break;

            case 814:
                x = 215;
                y = 118;
                w = 30;
                h = 23;
                paintingNumber = id - 802;
                break;

            case 815:
                x = 305;
                y = 88;
                w = 55;
                h = 72;
                paintingNumber = id - 802;
                break;

            case 816:
                x = 53;
                y = 102;
                w = 107;
                h = 33;
                paintingNumber = id - 802;
                break;

            case 817:
                x = 215;
                y = 145;
                w = 84;
                h = 49;
                paintingNumber = id - 802;
                break;

            case 818:
                x = 1;
                y = 136;
                w = 135;
                h = 43;
                paintingNumber = id - 802;
                break;

            case 920:
                x = 1;
                y = 180;
                w = 95;
                h = 49;
                paintingNumber = 11701;
                break;

            case 1507:
                x = 97;
                y = 196;
                w = 40;
                h = 39;
                paintingNumber = 12601;
                break;

            case 1705:
                x = 448;
                y = 58;
                w = 86;
                h = 73;
                paintingNumber = 13001;
                break;

            case 2019:
                x = 380;
                y = 1;
                w = 67;
                h = 58;
                paintingNumber = 13601;
                break;

            default:
                return null;
        }
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, w, h, x, y, loc, 1, spriteSheet3);
        // The number and the counter are joined with no separator, so number 3 with counter 7
        // gives "Painting37".
        sprite.name = "Painting" + paintingNumber + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.painting);
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "painting" + paintingNumber);
        return sprite;
    }

    /**
     * Two frames of 30x23 from sheet1 at x 228 and 258, scaled by half like the sheet3 paintings.
     */
    public Sprite createPainting12(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 30, 23, 228, 54, loc, 2);
        sprite.name = "Painting12" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.painting);
        sprite.zOrder = 2;
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "painting12");
        return sprite;
    }

    /**
     * Creates a blank sheet with id 820 offset by (15, 30) from loc as its attachment; loc must
     * not be null here. insertAttachment later pairs that sheet with hint id 821.
     */
    public Sprite createPainting17(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 30, 31, 289, 46, loc, 2);
        sprite.name = "Painting17" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.painting);
        sprite.zOrder = 2;
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "painting17");
        sprite.previousSprite = createBlankSheet(new PointF(loc.x + 15f, loc.y + 30f), 820);
        initAttachment(sprite);
        return sprite;
    }

    /**
     * Three frames of 62x58 from sheet3. speed is set to 1 after configureSprite because a zero or
     * missing speed there leaves it unchanged.
     */
    public Sprite createPainting18(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 62, 58, 138, 196, loc, 3, spriteSheet3);
        sprite.name = "Painting18" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.painting);
        sprite.zOrder = 2;
        sprite.speed = 1;
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "painting18");
        return sprite;
    }

    public Sprite createPaintingAB(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 81, 48, 361, 88, loc, 1, spriteSheet3);
        sprite.name = "PaintingAB" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.painting);
        sprite.zOrder = 2;
        sprite.speed = 1;
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "paintingab");
        return sprite;
    }

    /**
     * Moves item into the person's satchel. It returns INVALID for a null person or item and
     * ALREADYSAME when an item with that id is already carried. Ids 218 and 2014 exclude each
     * other and return ALREADYSIMILAR, while 217 flags an achievement and is still picked up. On
     * success the item is removed from the room at pos, where a negative pos skips that, and every
     * sprite whose parent is the item goes too. The result is PICKED.
     */
    public CombineResult pickUpItem(List<Sprite> items, int pos, Sprite item, PersonSprite personSprite) {
        if (null == personSprite || item == null) {
            return CombineResult.INVALID;
        }
        if (findSatchelItem(personSprite, item.id) != null) {
            return CombineResult.ALREADYSAME;
        }
        switch (item.id) {
            case 217:
                gameSettings.achievementPopup.setPending(Achievement.ACC_MAID);
                break;

            case 218:
                // 218 and 2014 are both built by createBellows in createItemById, so holding
                // either blocks the other.
                if (findSatchelItem(personSprite, 2014) != null) {
                    return CombineResult.ALREADYSIMILAR;
                }
                break;

            case 2014:
                if (findSatchelItem(personSprite, 218) != null) {
                    return CombineResult.ALREADYSIMILAR;
                }
                break;
        }
        personSprite.items.add(item);
        // Removal is by index, so pos must still point at this item; indexOfItemById returns -1
        // for a missing id, which skips this step.
        if (pos >= 0) {
            items.remove(pos);
        }
        // Runs after the index removal, so the backward scan sees the shortened list and removes
        // attached hints by reference.
        removeAttached(items, item);
        return CombineResult.PICKED;
    }

    public Sprite createRoebuck(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 16, 33, 1, 213, loc, 1);
        sprite.name = "Roebuck" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.roebuck);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "roebuck");
        return sprite;
    }

    /**
     * idx selects a 12x14 tile in a row of sheet1 with a 13-pixel stride: idx 5 crops x 1 + 65 =
     * 66.
     */
    public Sprite createMask(PointF loc, int idx, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 12, 14, 1 + (13 * idx), 198, loc, 1);
        sprite.name = "Mask" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.mask);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "mask");
        return sprite;
    }

    /**
     * Returns null for a null person, otherwise the first carried item with that id.
     */
    public Sprite findSatchelItem(PersonSprite personSprite, int id) {
        if (null == personSprite) {
            return null;
        }
        return findItemById(personSprite.items, id);
    }

    /**
     * Linear scan that returns the first match by id, or null when the list is null or holds no
     * such id.
     */
    public Sprite findItemById(List<Sprite> items, int id) {
        if (null != items) {
            for (Sprite item : items) {
                if (item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * index is 1-based and selects a row of twelve 33x65 frames at y 1 + (index - 1) * 66, so
     * index 1 reads y 1 and index 3 reads y 133. Speed 0 and a null position leave the
     * PersonSprite defaults untouched, and no id is set.
     */
    public PersonSprite createPerson(boolean isPlayer, Bitmap spriteSheet, int index) {
        PersonSprite sprite = new PersonSprite();
        configureSprite(sprite, 33, 65, 0, 1 + ((index - 1) * 66), null, 0, isPlayer, 12, spriteSheet);
        sprite.name = "Person" + (idCounter++);
        sprite.description = "me";
        scaleItem(sprite, baseScale);
        return sprite;
    }

    /**
     * Only sprites created after this call use the new value; existing sprites are not rescaled.
     */
    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
    }

    public void prepareItem(Sprite sprite) {
        // Intentionally left empty.
    }

    /**
     * Multiplies width and height by the stretch factor times scale, and opacity by the same
     * scale. Each frame is then resized to the new size and applyExtraScale runs. The product is
     * cut to an int: width 13 at total factor 0.5 becomes 6. A frame that is null or fails to
     * resize is left as it was.
     */
    public void scaleItem(Sprite sprite, float scale) {
        sprite.opacity *= scale;
        sprite.width *= widthScale * scale;
        sprite.height *= heightScale * scale;
        for (int i = 0; i < sprite.frames.size(); i++) {
            try {
                Bitmap bitmap = (Bitmap) sprite.frames.get(i);
                if (bitmap != null) {
                    bitmap = BitmapUtils.scaleTo(bitmap, sprite.width, sprite.height, antialias);
                    sprite.frames.set(i, bitmap);
                }
            } catch (Exception e) {
            }
        }
        applyExtraScale(sprite);
    }

    /**
     * Opens doors 902 and 918 and makes 914 to 917 unclickable. Every one of these ids must be in
     * the list, and 902 and 918 must be DoorSprite, because the lookups are used without null
     * checks and the casts are unchecked.
     */
    public void updateDoorFlags(List<Sprite> items) {
        ((DoorSprite)findItemById(items, 902)).open = true;
        findItemById(items, 914).clickable = false;
        findItemById(items, 915).clickable = false;
        findItemById(items, 916).clickable = false;
        findItemById(items, 917).clickable = false;
        ((DoorSprite)findItemById(items, 918)).open = true;
    }

    /**
     * Splices the child in previousSprite into the list right after its parent, which sits at pos.
     * It then appends a hint at the child's top-left corner whose id depends on the child's id:
     * the drawer's spoon 211 gets hint 212. The hint's parent is the child, so picking the child
     * up removes the hint through removeAttached. Clearing the link last makes a second call do
     * nothing.
     */
    public void insertAttachment(List<Sprite> items, int pos, Sprite item) {
        if (item.previousSprite != null) {
            items.add(pos + 1, item.previousSprite);
            Rect rect = item.previousSprite.getBounds();
            // Child ids not in the switch leave this at 0, so their hint gets id 0.
            int hintId = 0;
            switch (item.previousSprite.id) {
                case 113:
                    hintId = 127;
                    break;

                case 115:
                    hintId = 128;
                    break;

                case 211:
                    hintId = 212;
                    break;

                case 820:
                    hintId = 821;
                    break;

                case 2107:
                    hintId = 2114;
                    break;
            }
            Sprite hint = createHint(new PointF(rect.left, rect.top), hintId);
            hint.parent = item.previousSprite;
            items.add(hint);
            clearAttachment(item);
        }
    }

    /**
     * Two toggle-door frames of 20x76 from sheet2 at x 83 and 103 on row 78, marked as a left-wall
     * door with its own door sound.
     */
    public Sprite createLeftDoor(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 20, 76, 83, 78, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.LEFT;
        sprite.soundResId = R.raw.door5;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    /**
     * Starts from createRightDoor2, so the frames are already mirrored and scaled. Both frames are
     * turned grey with contrast -45, and the door texts are cleared before the metal-door ones are
     * added. The name still starts with "Door", so isDoor treats it as a door.
     */
    public Sprite createMetalDoor(PointF loc, int id) {
        Sprite sprite = createRightDoor2(loc, id);
        Bitmap bitmap;
        for (int i = 0; i < 2; i++) {
            bitmap = BitmapUtils.toGrayscale(sprite.getFrame(i));
            BitmapUtils.applyContrast(bitmap, -45f);
            sprite.setFrame(i, bitmap);
        }
        sprite.clearTexts();
        addDescriptions(sprite, "metaldoor");
        return sprite;
    }

    /**
     * Same width and position as createLeftDoor but on row 1, and with no sound set.
     */
    public Sprite createPlainLeftDoor(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 20, 76, 83, 1, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.LEFT;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    /**
     * Built as a left plain door, then marked right and mirrored; the mirroring happens after
     * scaling, on bitmaps already at the final size.
     */
    public Sprite createRightPlainDoor(PointF loc, int id) {
        Sprite sprite = createPlainLeftDoor(loc, id);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.RIGHT;
        flipFrames(sprite);
        return sprite;
    }

    /**
     * A 40-pixel-wide middle door, so its two frames are cut at x 124 and 164.
     */
    public Sprite createMiddleDoor(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 40, 76, 124, 1, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.MIDDLE;
        sprite.soundResId = R.raw.door4;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    public Sprite createMiddleDoorB(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 40, 76, 205, 1, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.MIDDLE;
        sprite.soundResId = R.raw.door5;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    public Sprite createMiddleDoorC(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 20, 76, 286, 1, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.MIDDLE;
        sprite.soundResId = R.raw.door6;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    /**
     * Unlike the other plain doors, no wallSide is set here; createRightPlainDoorB sets it
     * afterwards.
     */
    public Sprite createPlainDoor(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 20, 76, 286, 78, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    public Sprite createRightPlainDoorB(PointF loc, int id) {
        Sprite sprite = createPlainDoor(loc, id);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.RIGHT;
        flipFrames(sprite);
        return sprite;
    }

    /**
     * Crops the same 60x131 region of sheet2 as the cello and violin, but as a two-frame toggle
     * door: x 327 and 387.
     */
    public Sprite createBigDoor(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 60, 131, 327, 1, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    public Sprite createSideDoor(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 20, 76, 1, 78, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    /**
     * Frames come from row 155, and the door is created selected with zOrder 3, ahead of the other
     * doors' defaults.
     */
    public Sprite createLockedDoor(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 20, 76, 1, 155, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        sprite.selected = true;
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    /**
     * Applies one fixed room change. Door 1104 is opened and made unclickable, 1101 is opened, and
     * 1103 becomes clickable. 1106 is clickable only while 1103 is closed, checked once at this
     * call. The ids 830, 217 and 405 are optional and made unclickable when present. Ids 1104,
     * 1101, 1103 and 1106 must be present, since their lookups are not null-checked.
     */
    public void updateRoomState(List<Sprite> items, PersonSprite personSprite) {
        DoorSprite doorSprite = (DoorSprite) findItemById(items, 1104);
        doorSprite.open = true;
        doorSprite.clickable = false;
        ((DoorSprite) findItemById(items, 1101)).open = true;
        doorSprite = (DoorSprite) findItemById(items, 1103);
        doorSprite.clickable = true;
        findItemById(items, 1106).clickable = !doorSprite.open;
        Sprite oilLamp830 = findItemById(items, 830);
        if (oilLamp830 != null) {
            oilLamp830.clickable = false;
        }
        Sprite serviette217 = findItemById(items, 217);
        if (serviette217 != null) {
            serviette217.clickable = false;
        }
        Sprite flint405 = findItemById(items, 405);
        if (flint405 != null) {
            flint405.clickable = false;
        }
        // A useIndex of -1 means no item is in use. Otherwise the item at that index is taken out
        // of the satchel.
        if (personSprite.useIndex > -1) {
            Sprite usedItem = (Sprite) personSprite.items.get(personSprite.useIndex);
            if (usedItem != null) {
                personSprite.items.remove(usedItem);
            }
        }
    }

    /**
     * Drops a carried item on top of target: x matches target, y is target.y - target.height +
     * item.height / 2. With target y 300 and height 80 and an item 20 high, the item lands at y
     * 230. The height is halved as an int, so an odd height of 21 adds 10. The item goes into the
     * room at pos with zOrder 2 and leaves the satchel.
     */
    public void placeItemFromSatchel(List<Sprite> items, PersonSprite personSprite, int pos, Sprite target, Sprite item) {
        item.position = new PointF(target.position.x, target.position.y - target.height + item.height / 2);
        item.zOrder = 2;
        items.add(pos, item);
        personSprite.items.remove(item);
    }

    public boolean isUnlocked() {
        // Passes progress 0, so this overload is true only through the device check of the
        // overload below.
        return isUnlocked(0);
    }

    // Unlocked on known test devices or from progress 49 onward.
    public boolean isUnlocked(int progress) {
        return Build.SERIAL.equals("SERIAL-PLACEHOLDER-1") || Build.SERIAL.equals("SERIAL-PLACEHOLDER-2") || progress >= 49;
    }

    /**
     * The first frame is cropped, and a copy rotated by 45 degrees is added as frame 1 before
     * scaleItem, so both frames are resized together. The other note keys follow the same pattern
     * with 60, 60 and 90 degrees.
     */
    public Sprite createNoteKeyFA(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 16, 21, 329, 105, loc, 1);
        sprite.addFrame(BitmapUtils.rotate(sprite.getFrame(0), 45f));
        sprite.name = "NoteKeyFA" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.notekeyfa);
        sprite.soundResId = R.raw.door3;
        sprite.selected = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "notekeyfa");
        return sprite;
    }

    public Sprite createNoteKeySOL(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 24, 21, 346, 105, loc, 1);
        sprite.addFrame(BitmapUtils.rotate(sprite.getFrame(0), 60f));
        sprite.name = "NoteKeySOL" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.notekeysol);
        sprite.soundResId = R.raw.door3;
        sprite.selected = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "notekeysol");
        return sprite;
    }

    public Sprite createNoteKeyDO(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 17, 21, 371, 105, loc, 1);
        sprite.addFrame(BitmapUtils.rotate(sprite.getFrame(0), 60f));
        sprite.name = "NoteKeyDO" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.notekeydo);
        sprite.soundResId = R.raw.door3;
        sprite.selected = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "notekeydo");
        return sprite;
    }

    public Sprite createNoteKeyLA(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 13, 13, 329, 91, loc, 1);
        sprite.addFrame(BitmapUtils.rotate(sprite.getFrame(0), 90f));
        sprite.name = "NoteKeyLA" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.notekeyla);
        sprite.soundResId = R.raw.door3;
        sprite.selected = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "notekeyla");
        return sprite;
    }

    /**
     * Two frames of 12x14 at x 196 and 208, created locked, with a breaking sound.
     */
    public Sprite createSmallJar(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 12, 14, 196, 81, loc, 2);
        sprite.name = "SmallJar" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.smalljar);
        sprite.zOrder = 3;
        sprite.locked = true;
        sprite.soundResId = R.raw.break1;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "smalljar");
        return sprite;
    }

    /**
     * Anchored TOPLEFT and locked; its 43x28 fixedBitmap is cut from (424, 231) and is not resized
     * by scaleItem.
     */
    public Sprite createBronzeKey(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 13, 8, 234, 78, loc, 1);
        sprite.fixedBitmap = BitmapUtils.cropRegion(spriteSheet1, 424, 231, 43, 28, antialias);
        sprite.name = "BronzeKey" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.bronzekey);
        sprite.zOrder = 3;
        sprite.anchorPoint = Anchor.TOPLEFT;
        sprite.locked = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "bronzekey");
        return sprite;
    }

    /**
     * Built on a bronze key, so the bronze descriptions are cleared before the silver ones are
     * added. Frame 0 is rotated by 45 degrees and turned grey after scaling, and fixedBitmap is
     * turned grey too.
     */
    public Sprite createSilverKey(PointF loc, int id) {
        Sprite sprite = createBronzeKey(loc, id);
        sprite.name = "SilverKey" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.silverkey);
        sprite.clearTexts();
        addDescriptions(sprite, "silverkey");
        sprite.setFrame(0, BitmapUtils.toGrayscale(BitmapUtils.rotate(sprite.getFrame(0), 45f)));
        sprite.fixedBitmap = BitmapUtils.toGrayscale(sprite.fixedBitmap);
        return sprite;
    }

    /**
     * Built on a silver key, so frame 0 is rotated a further 60 degrees, 105 in all, and keeps the
     * grey tone. Contrast -40 is then applied to the new frame and to fixedBitmap.
     */
    public Sprite createDarkKey(PointF loc, int id) {
        Sprite sprite = createSilverKey(loc, id);
        sprite.name = "DarkKey" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.darkkey);
        sprite.clearTexts();
        addDescriptions(sprite, "darkkey");
        Bitmap bitmap = BitmapUtils.rotate(sprite.getFrame(0), 60f);
        sprite.setFrame(0, bitmap);
        BitmapUtils.applyContrast(bitmap, -40f);
        BitmapUtils.applyContrast(sprite.fixedBitmap, -40f);
        return sprite;
    }

    /**
     * Crops the same frame (x 221 + 13 = 234) and the same fixedBitmap (380 + 44 = 424) as the
     * bronze key. It differs in being scaled by twice baseScale and in contrast +80 on frame 0 and
     * fixedBitmap.
     */
    public Sprite createGoldKey(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 13, 8, 221 + 13, 78, loc, 1);
        sprite.fixedBitmap = BitmapUtils.cropRegion(spriteSheet1, 380 + 44, 231, 43, 28, antialias);
        sprite.name = "GoldKey" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.goldkey);
        sprite.zOrder = 3;
        sprite.anchorPoint = Anchor.TOPLEFT;
        sprite.locked = true;
        scaleItem(sprite, baseScale * 2f);
        addDescriptions(sprite, "goldkey");
        Bitmap bitmap = sprite.getFrame(0);
        sprite.setFrame(0, bitmap);
        BitmapUtils.applyContrast(bitmap, 80f);
        BitmapUtils.applyContrast(sprite.fixedBitmap, 80f);
        return sprite;
    }

    public Sprite createNut(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 4, 4, 324, 31, loc, 1);
        sprite.name = "Nut" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.nut);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "nut");
        return sprite;
    }

    public Sprite createSharkTooth(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 43, 28, 336, 231, loc, 1);
        sprite.name = "SharkTooth" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.sharktooth);
        sprite.zOrder = 3;
        sprite.locked = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "sharktooth");
        return sprite;
    }

    /**
     * Five 12x14 frames at x 1, 13, 25, 37 and 49 on row 183. It is never passed through
     * scaleItem, so the hint stays at sheet size. speed 4 is set after configureSprite.
     */
    public Sprite createHint(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 12, 14, 1, 183, loc, 5);
        sprite.name = "Hint" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.hint);
        sprite.selected = true;
        sprite.speed = 4f;
        addDescriptions(sprite, "hint");
        return sprite;
    }

    /**
     * Three frames of 29x24 starting at x 154, drawn at zOrder 8 like the serviette and matchbox.
     */
    public Sprite createRottenTurkey(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 29, 24, 154, 183, loc, 3);
        sprite.name = "RottenTurkey" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.rottenturkey);
        sprite.zOrder = 8;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "rottenturkey");
        return sprite;
    }

    public Sprite createBust(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 32, 35, 363, 127, loc, 1);
        sprite.name = "Bust" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.bust);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "bust");
        return sprite;
    }

    /**
     * Created locked and scaled by half; updateRoomState makes id 830 unclickable when the lamp is
     * in the room.
     */
    public Sprite createOilLamp(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 14, 30, 223, 152, loc, 1);
        sprite.name = "OilLamp" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.oillamp);
        sprite.zOrder = 3;
        sprite.locked = true;
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "oillamp");
        return sprite;
    }

    /**
     * Used as the attachment of createPainting17 with id 820 and by createItemById; it is scaled
     * here and scaled again by initAttachment when attached.
     */
    public Sprite createBlankSheet(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 30, 23, 228, 30, loc, 1);
        sprite.name = "BlankSheet" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.blanksheet);
        sprite.zOrder = 3;
        sprite.locked = true;
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "blanksheet");
        return sprite;
    }

    public Sprite createMusicalScore(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 30, 23, 258, 30, loc, 1);
        sprite.name = "MusicalScore" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.musicalscore);
        sprite.zOrder = 3;
        sprite.locked = true;
        scaleItem(sprite, baseScale / 2);
        addDescriptions(sprite, "musicalscore");
        return sprite;
    }

    /**
     * SpiderWeb and SpiderWebB differ only in the sheet4 column (x 1 or 93). Both use the name
     * prefix "SpiderWeb" and the same description key.
     */
    public Sprite createSpiderWeb(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 90, 44, 1, 1, loc, 1, spriteSheet4);
        sprite.name = "SpiderWeb" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.spiderweb);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "spiderweb");
        return sprite;
    }

    public Sprite createSpiderWebB(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 90, 44, 93, 1, loc, 1, spriteSheet4);
        sprite.name = "SpiderWeb" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.spiderweb);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "spiderweb");
        return sprite;
    }

    public Sprite createValveHandle(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 19, 19, 309, 7, loc, 1);
        sprite.name = "ValveHandle" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.valvehandle);
        sprite.soundResId = R.raw.water1;
        sprite.zOrder = 3;
        sprite.locked = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "valvehandle");
        return sprite;
    }

    public Sprite createMouseHole(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 9, 8, 238, 148, loc, 1);
        sprite.name = "MouseHole" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.mousehole);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "mousehole");
        return sprite;
    }

    public Sprite createFlint(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 13, 8, 221 + 13, 87, loc, 1);
        sprite.name = "Flint" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.flint);
        sprite.zOrder = 3;
        sprite.locked = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "flint");
        return sprite;
    }

    public Sprite createServiette(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 16, 16, 211, 61, loc, 1);
        sprite.name = "Serviette" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.serviette);
        sprite.zOrder = 8;
        sprite.locked = true;
        sprite.selected = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "serviette");
        return sprite;
    }

    /**
     * Seven 30x18 frames from sheet4. Speed 8 is assigned directly after configureSprite, so with
     * extraScale above 1 scaleItem raises it further. scaleX and scaleY are set to 3.
     */
    public Sprite createSquirrel(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 30, 18, 0, 46, loc, 0, false, 7, spriteSheet4);
        sprite.name = "Squirrel" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.squirrel);
        sprite.defaultSpeed = 8f;
        sprite.speed = 8f;
        sprite.setFrameDuration(100);
        sprite.scaleX = sprite.scaleY = 3;
        sprite.zOrder = 2;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "squirrel");
        return sprite;
    }

    /**
     * Eight 56x35 frames; maxTurnPerFrame 0 and a 100 ms frame duration match the bat.
     */
    public Sprite createBear(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 56, 35, 0, 83, loc, 0, false, 8, spriteSheet4);
        sprite.name = "Bear" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.bear);
        sprite.defaultSpeed = 8f;
        sprite.speed = 8f;
        sprite.maxTurnPerFrame = 0;
        sprite.setFrameDuration(100);
        sprite.zOrder = 2;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "bear");
        return sprite;
    }

    public Sprite createBat(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 29, 48, 30, 119, loc, 0, false, 3, spriteSheet4);
        sprite.name = "Bat" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.bat);
        sprite.defaultSpeed = 8f;
        sprite.speed = 8f;
        sprite.maxTurnPerFrame = 0;
        sprite.setFrameDuration(100);
        sprite.zOrder = 2;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "bat");
        return sprite;
    }

    /**
     * Base Sprite type at zOrder 1, the lowest z-order set in this class.
     */
    public Sprite createGrate(PointF loc, int id) {
        Sprite sprite = new Sprite();
        configureSprite(sprite, 22, 46, 214, 31, loc, 1, spriteSheet2);
        sprite.name = "Grate" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.grate);
        sprite.zOrder = 1;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "grate");
        return sprite;
    }

    /**
     * The frame is flipped vertically after scaling, and the texts come from the "woodsupport"
     * key, not a key of its own.
     */
    public Sprite createTrave(PointF loc, int id) {
        Sprite sprite = new Sprite();
        configureSprite(sprite, 104, 10, 210, 174, loc, 1, spriteSheet4);
        sprite.name = "Trave" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.trave);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "woodsupport");
        sprite.setFrame(0, BitmapUtils.flipVertical(sprite.getFrame(0)));
        return sprite;
    }

    public Sprite createWinch(PointF loc, int id) {
        Sprite sprite = new Sprite();
        configureSprite(sprite, 104, 65, 210, 119, loc, 1, spriteSheet4);
        sprite.name = "Winch" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.winch);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "winch");
        return sprite;
    }

    /**
     * Hides a gold key with id 2115 up and to the left of the mat, a third of its scaled size
     * away. With a scaled width of 62 the offset is 62 / 3 = 20 by int division. position comes
     * from loc through configureSprite, so loc must not be null. The caption names the hidden key.
     */
    public Sprite createDoorMat(PointF loc, int id) {
        Sprite doorMatSprite = new DoorSprite();
        configureSprite(doorMatSprite, 31, 25, 489, 1, loc, 2, spriteSheet2);
        doorMatSprite.name = "DoorMat" + (idCounter++);
        doorMatSprite.id = id;
        doorMatSprite.description = resources.getString(R.string.doormat);
        doorMatSprite.zOrder = 3;
        scaleItem(doorMatSprite, baseScale);
        addDescriptions(doorMatSprite, "doormat");
        doorMatSprite.previousSprite = createGoldKey(new PointF(
                doorMatSprite.position.x - doorMatSprite.width / 3,
                doorMatSprite.position.y - doorMatSprite.height / 3), 2115);
        initAttachment(doorMatSprite);
        doorMatSprite.setCaption(resources.getString(R.string.goldkey));
        return doorMatSprite;
    }

    public Sprite createDoor1(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 20, 76, 1, 1, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.LEFT;
        sprite.soundResId = R.raw.door1;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    /**
     * The door is scaled before being mirrored, so the flip works on bitmaps already at the final
     * size; createRightDoor2 and createRightDoor4 follow the same order.
     */
    public Sprite createRightDoor1(PointF loc, int id) {
        Sprite sprite = createDoor1(loc, id);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.RIGHT;
        flipFrames(sprite);
        return sprite;
    }

    public Sprite createDoor2(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 20, 76, 42, 1, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.LEFT;
        sprite.soundResId = R.raw.door2;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    public Sprite createRightDoor2(PointF loc, int id) {
        Sprite sprite = createDoor2(loc, id);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.RIGHT;
        flipFrames(sprite);
        return sprite;
    }

    /**
     * Built the other way round from the other pairs: the right door is created first, then marked
     * left and mirrored.
     */
    public Sprite createLeftDoor3(PointF loc, int id) {
        Sprite sprite = createRightDoor3(loc, id);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.LEFT;
        flipFrames(sprite);
        return sprite;
    }

    public Sprite createRightDoor3(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 20, 76, 448, 1, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.RIGHT;
        sprite.soundResId = R.raw.door3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    /**
     * Only frame 1 gets contrast -50; frame 0 keeps the plain right-door look.
     */
    public Sprite createFlippedDoor3(PointF loc, int id) {
        Sprite sprite = createRightDoor3(loc, id);
        Bitmap bitmap = sprite.getFrame(1);
        BitmapUtils.applyContrast(bitmap, -50f);
        sprite.setFrame(1, bitmap);
        return sprite;
    }

    /**
     * The contrast is applied before mirroring, so the darker frame is frame 1 of the left door
     * too.
     */
    public Sprite createLeftFlippedDoor3(PointF loc, int id) {
        Sprite sprite = createFlippedDoor3(loc, id);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.LEFT;
        flipFrames(sprite);
        return sprite;
    }

    public Sprite createDoor4(PointF loc, int id) {
        Sprite sprite = configureSprite(new ToggleDoorSprite(), 20, 76, 42, 78, loc, 2, spriteSheet2);
        sprite.name = "Door" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.door);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.LEFT;
        sprite.soundResId = R.raw.door4;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "door");
        return sprite;
    }

    public Sprite createRightDoor4(PointF loc, int id) {
        Sprite sprite = createDoor4(loc, id);
        ((ToggleDoorSprite)sprite).wallSide = MouseButton.RIGHT;
        flipFrames(sprite);
        return sprite;
    }

    /**
     * Returns the position of the first sprite with that id, or -1 when the list is null or has
     * none. The -1 fits pickUpItem, where a negative pos skips removal.
     */
    public int indexOfItemById(List<Sprite> items, int id) {
        if (null != items) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    public Bitmap getExamineBitmap() {
        // 64 * 6 + 48 = 432. The toolbar icons sit side by side on row 160 at x 432, 474, 516 and
        // 558, each Layout.iconSize square.
        return BitmapUtils.cropRegion(spriteSheet1, 64 * 6 + 48, 160, Layout.iconSize, Layout.iconSize, antialias);
    }

    /**
     * Recreates carried items by id with a null position, so each keeps its default position. Ids
     * 218 and 2014 both produce bellows. Fish hook, hair pin and spoon come back at sheet size,
     * since their private creators do not scale. Any other id returns null.
     */
    public Sprite createItemById(int id) {
        Sprite sprite = null;
        switch (id) {
            case 113:
                sprite = createFishHook(null, id);
                break;
            case 115:
                sprite = createHairPin(null, id);
                break;
            case 129:
                sprite = createSharkTooth(null, id);
                break;
            case 211:
                sprite = createSpoon(null, id);
                break;
            case 214:
                sprite = createBronzeKey(null, id);
                break;
            case 217:
                sprite = createServiette(null, id);
                break;
            case 218:
            case 2014:
                sprite = createBellows(null, id);
                break;
            case 306:
                sprite = createGauntlet(null, id);
                break;
            case 307:
                sprite = createRustyAxe(null, id);
                break;
            case 405:
                sprite = createFlint(null, id);
                break;
            case 607:
                sprite = createValveHandle(null, id);
                break;
            case 820:
                sprite = createBlankSheet(null, id);
                break;
            case 822:
                sprite = createMusicalScore(null, id);
                break;
            case 830:
                sprite = createOilLamp(null, id);
                break;
            case 919:
                sprite = createKazoo(null, id);
                break;
            case 1112:
                sprite = createBucket(null, id);
                break;
            case 1204:
                sprite = createStalactite(null, id);
                break;
            case 1503:
                sprite = createSilverKey(null, id);
                break;
            case 1703:
                sprite = createMagnet(null, id);
                break;
            case 2018:
                sprite = createDarkKey(null, id);
                break;
            case 2115:
                sprite = createGoldKey(null, id);
                break;
            case 2116:
                sprite = createBucketWood(null, id);
                break;
            case 2123:
                sprite = createCannonBall(null, id);
                break;
            case 2218:
                sprite = createMatchbox(null, id);
                break;
        }
        return sprite;
    }

    /**
     * Part of a row of animal tiles on row 213 of sheet1: roebuck at x 1, deer at 18, rhino at 55,
     * buffalo at 95, tiger at 135, dragon at 162.
     */
    public Sprite createDeer(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 36, 40, 1 + 17 * 1, 213, loc, 1);
        sprite.name = "Deer" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.deer);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "deer");
        return sprite;
    }

    /**
     * Affects only scaleItem calls made afterwards; sprites already created keep their size.
     */
    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    /**
     * Mirrors each frame horizontally about its centre. Each new bitmap is cut at the sprite's
     * width and height, so the frames must be at least that size, which holds once scaleItem has
     * run. A frame that is null or fails to flip is left as it was.
     */
    public void flipFrames(Sprite sprite) {
        int px = sprite.width / 2;
        int py = sprite.height / 2;
        Matrix flipHorizontalMatrix = new Matrix();
        flipHorizontalMatrix.postScale(-1, 1, px, py);
        Bitmap original;
        for (int i = 0; i < sprite.frames.size(); i++) {
            try {
                original = (Bitmap) sprite.frames.get(i);
                if (original != null) {
                    Bitmap flipped = Bitmap.createBitmap(original, 0, 0, sprite.width, sprite.height,
                            flipHorizontalMatrix, true);
                    sprite.frames.set(i, flipped);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds a new shark tooth with id 129 at the origin directly after index pos.
     */
    public void insertSharkTooth(List<Sprite> items, int pos, Sprite item) {
        items.add(pos + 1, createSharkTooth(new PointF(0, 0), 129));
    }

    public Sprite createToiletBrush(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 5, 20, 242, 183, loc, 1);
        sprite.name = "ToiletBrush" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.toiletbrush);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "toiletbrush");
        return sprite;
    }

    public Sprite createOverDoor(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 26, 19, 20, 6, loc, 1);
        sprite.name = "OverDoor1" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.overdoor);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "overdoor");
        return sprite;
    }

    public Sprite createShield1(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 29, 35, 358, 0, loc, 1);
        sprite.name = "Shield1" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.shield1);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "shield1");
        return sprite;
    }

    public Sprite createShield2(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 29, 35, 388, 0, loc, 1);
        sprite.name = "Shield2" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.shield2);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "shield2");
        return sprite;
    }

    public Sprite createShield3(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 14, 35, 418, 0, loc, 1);
        sprite.name = "Shield3" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.shield3);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "shield3");
        return sprite;
    }

    public Sprite createShield4(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 16, 35, 433, 0, loc, 1);
        sprite.name = "Shield4" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.shield4);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "shield4");
        return sprite;
    }

    public Sprite createShield5(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 25, 35, 450, 0, loc, 1);
        sprite.name = "Shield5" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.shield5);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "shield5");
        return sprite;
    }

    /**
     * Three 75x64 frames are cut, then frames 1, 2 and 1 are appended, giving the sequence 0, 1,
     * 2, 1, 2, 1. speed is set to 0 here because configureSprite ignores a zero speed. Scaling
     * runs after the extra frames are added, so all six are resized.
     */
    public Sprite createChandelier(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 75, 64, 16 * 2 + 10, 173, loc, 3, spriteSheet2);
        sprite.name = "Chandelier" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.chandelier);
        sprite.zOrder = 2;
        sprite.speed = 0f;
        sprite.setFrameDuration(0);
        addDescriptions(sprite, "chandelier");
        sprite.addFrame(sprite.getFrame(1));
        sprite.addFrame(sprite.getFrame(2));
        sprite.addFrame(sprite.getFrame(1));
        scaleItem(sprite, baseScale);
        return sprite;
    }

    public Sprite createRope1(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 226, 6, 16 * 7 + 6, 0, loc, 1);
        sprite.name = "Rope1" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.rope);
        sprite.zOrder = 5;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "rope");
        return sprite;
    }

    /**
     * Built on createRope1 and rotated 25 degrees after scaling; createRope2 rotates its frame 90
     * degrees the same way.
     */
    public Sprite createRope1Rotated(PointF loc, int id) {
        Sprite sprite = createRope1(loc, id);
        sprite.setFrame(0, BitmapUtils.rotate(sprite.getFrame(0), 25f));
        return sprite;
    }

    public Sprite createRope2(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 28, 6, 16 * 19 + 12, 0, loc, 1);
        sprite.name = "Rope2" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.rope);
        sprite.zOrder = 5;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "rope");
        sprite.setFrame(0, BitmapUtils.rotate(sprite.getFrame(0), 90f));
        return sprite;
    }

    public Sprite createCannon(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 75, 38, 16 * 21 + 14, 66, loc, 1);
        sprite.name = "Cannon" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.cannon);
        sprite.zOrder = 7;
        sprite.locked = false;
        sprite.maxTurnPerFrame = 0;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "cannon");
        return sprite;
    }

    /**
     * speed 100 is copied into targetVelocityX before scaleItem. applyExtraScale then changes only
     * speed, so with extraScale 2 speed becomes 200 while targetVelocityX stays 100. The 43x28
     * fixedBitmap from (292, 202) is not resized.
     */
    public Sprite createCannonBall(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 6, 6, 16 * 18 + 14, 7, loc, 1);
        sprite.fixedBitmap = BitmapUtils.cropRegion(spriteSheet1, 292, 202, 43, 28, antialias);
        sprite.name = "CannonBall" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.cannonball);
        sprite.zOrder = 6;
        sprite.easesVelocity = false;
        sprite.locked = false;
        sprite.speed = 100f;
        sprite.targetAngle = 15;
        sprite.maxTurnPerFrame = 359;
        sprite.targetVelocityX = sprite.speed;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "cannonball");
        return sprite;
    }

    public Sprite createCannonBallPyramid(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 16, 16, (17 * 16) + 14, 10, loc, 1);
        sprite.name = "CannonDallPyramid" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.cannonballpyramid);
        sprite.locked = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "cannonballpyramid");
        return sprite;
    }

    /**
     * Eight 19x43 frames from x 62 to x 62 + 7 * 19 = 195 on row 188 of sheet4. playOnce and 50 ms
     * frames make it a short animation that ends, with an explosion sound.
     */
    public Sprite createCannonExplosion(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 19, 43, 20 * 3 + 2, 188, loc, 8, spriteSheet4);
        sprite.name = "CannonExplosion" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.cannonexplosion);
        sprite.zOrder = 6;
        sprite.locked = false;
        sprite.playOnce = true;
        sprite.speed = 100f;
        sprite.setFrameDuration(50);
        sprite.soundResId = R.raw.explosionmedium;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "cannonexplosion");
        return sprite;
    }

    public Sprite createMatchbox(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 9, 2, 211, 78, loc, 1);
        sprite.fixedBitmap = BitmapUtils.cropRegion(spriteSheet1, 48 + 200, 202, 43, 28, antialias);
        sprite.name = "Matchbox" + (idCounter++);
        sprite.id = id;
        sprite.zOrder = 8;
        sprite.locked = true;
        sprite.description = resources.getString(R.string.matchbox);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "matchbox");
        return sprite;
    }

    public Sprite createSaddleblanket(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 32, 35, 363, 127, loc, 1);
        sprite.name = "Saddleblanket" + (idCounter++);
        sprite.id = id;
        sprite.zOrder = 7;
        sprite.description = resources.getString(R.string.saddleblanket);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "saddleblanket");
        return sprite;
    }

    /**
     * Created locked with a water sound; createTorch reuses this crop and then changes its flags
     * and texts.
     */
    public Sprite createStalactite(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 11, 49, 532, 110, loc, 1);
        sprite.name = "Stalactite" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.stalactite);
        sprite.soundResId = R.raw.water1;
        sprite.locked = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "stalactite");
        return sprite;
    }

    public Sprite createFountain(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 38, 34, 518, 1, loc, 1);
        sprite.name = "Fountain" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.fountain);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "fountain");
        return sprite;
    }

    /**
     * Four 38x3 frames starting at x 149, created selected with a zero frame duration.
     */
    public Sprite createFountainSmall(PointF loc, int id) {
        Sprite sprite = new Sprite();
        configureSprite(sprite, 38, 3, 149, 6, loc, 4);
        sprite.name = "Fountain" + (idCounter++);
        sprite.id = id;
        sprite.selected = true;
        sprite.zOrder = 3;
        sprite.setFrameDuration(0);
        sprite.description = resources.getString(R.string.fountain);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "fountain");
        return sprite;
    }

    public Sprite createPoison(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 15, 17, 329, 18, loc, 1);
        sprite.name = "Poison" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.poison);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "poison");
        return sprite;
    }

    /**
     * createBucket and createBucketWood are two-frame DoorSprites built the same way but cut from
     * different regions. Both use the name prefix "Bucket" and differ in their description key.
     */
    public Sprite createBucket(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 15, 17, 7 * 16 + 6, 8, loc, 2);
        sprite.name = "Bucket" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.bucket);
        sprite.soundResId = R.raw.water1;
        sprite.locked = true;
        sprite.zOrder = 4;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "bucket");
        return sprite;
    }

    public Sprite createBucketWood(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 15, 17, 79, 195, loc, 2);
        sprite.name = "Bucket" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.woodbucket);
        sprite.locked = true;
        sprite.zOrder = 4;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "woodbucket");
        return sprite;
    }

    public Sprite createBookcase1(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 42, 67, (36*15)+17, 8, loc,  1);
        sprite.name = "Bookcase1" + (idCounter++);
        sprite.id = id;
        sprite.zOrder = 2;
        sprite.description = resources.getString(R.string.bookcase1);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "bookcase1");
        return sprite;
    }

    public Sprite createShelf1(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 42, 6, (36*15)+17, 1, loc,  1);
        sprite.name = "Shelf1" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.shelf1);
        sprite.zOrder = 5;
        sprite.selected = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "Shelf1");
        return sprite;
    }

    public Sprite createTurtle(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 43, 35, 513, 69, loc,  1);
        sprite.name = "Turtle" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.turtle);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "turtle");
        return sprite;
    }

    /**
     * Crops a 32x35 region but then sets the size to 21x107 before scaleItem, so the frames are
     * stretched to 21x107 times the scale factors. Ids 1603 to 1628 map to the letters A to Z, so
     * 1605 gives "C". The letter is added to the description, and the texts are loaded from
     * "bookshelfc". Any other id gets no texts at all.
     */
    public Sprite createBookShelf(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 32, 35, 363, 127, loc,  1);
        sprite.name = "BookShelf" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.bookshelf);
        sprite.width = 21;
        sprite.height = 107;
        scaleItem(sprite, baseScale);
        if  ((id >= 1603) && (id <= 1628)) {
            sprite.description += " \"" + (char) ((id - 1603) + 'A') + '\"';
            String letter = "bookshelf" + (char) ((id - 1603) + 'a');
            addDescriptions(sprite, letter);
            letter = sprite.getText(0);
            sprite.setText(0, resources.getString(R.string.isee) + " " + '\"' + letter + '\"');
        }
        return sprite;
    }

    /**
     * Frame 0 is copied to make frame 1. The left plate is drawn on frame 0 and the right plate on
     * frame 1 before scaling, so both plates are resized with their frames.
     */
    public Sprite createAthlete(PointF loc, int id) {
        Sprite sprite = configureSprite(new DoorSprite(), 39, 82, 284,0, loc, 1, spriteSheet4);

        sprite.name = "Athlete" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.athlete);
        addDescriptions(sprite, "athlete");
        sprite.addFrame(BitmapUtils.copyBitmap(sprite.getFrame(0)));
        drawLeftPlate(sprite);
        drawRightPlate(sprite);
        scaleItem(sprite, baseScale);
        return sprite;
    }

    /**
     * The label is drawn before scaleItem, so the plate is placed in unscaled pixels and then
     * resized with the frame.
     */
    public Sprite createAmbassador(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 34, 82, 324, 0, loc, 1, spriteSheet4);
        sprite.name = "Ambassador" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.ambassador);
        addDescriptions(sprite, "ambassador");
        writeLabel(sprite, "BRACHIA");
        scaleItem(sprite, baseScale);
        return sprite;
    }

    public Sprite createGargoyle(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 44, 88, 449, 0, loc, 1, spriteSheet4);
        sprite.name = "Gargoyle" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.gargoyle);
        addDescriptions(sprite, "gargoyle");
        writeLabel(sprite, "BINARII");
        scaleItem(sprite, baseScale);
        return sprite;
    }

    /**
     * Carries both a name plate and the level number, with the number stored in scaleX by
     * writeNumberLabel before scaling.
     */
    public Sprite createDaimon(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 47, 81, 494, 0, loc, 1, spriteSheet4);
        sprite.name = "Daimon" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.daimon);
        addDescriptions(sprite, "daimon");
        writeLabel(sprite, "ABERTA");
        writeNumberLabel(sprite);
        scaleItem(sprite, baseScale);
        return sprite;
    }

    /**
     * Column and the two statues share zOrder 7 and sit in the sheet4 column at x 211 to 237, rows
     * 13 and 41.
     */
    public Sprite createColumn(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 37, 41, 211, 41, loc, 1, spriteSheet4);
        sprite.name = "Column1" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.column);
        sprite.zOrder = 7;
        addDescriptions(sprite, "column");
        scaleItem(sprite, baseScale);
        return sprite;
    }

    public Sprite createStatueCat(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 25, 27, 211, 13, loc, 1, spriteSheet4);
        sprite.name = "StatueCat1" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.statuecat);
        sprite.zOrder = 7;
        addDescriptions(sprite, "statuecat");
        scaleItem(sprite, baseScale);
        return sprite;
    }

    public Sprite createStatueHawk(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 25, 27, 237, 13, loc, 1, spriteSheet4);
        sprite.name = "StatueHawk1" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.statuehawk);
        sprite.zOrder = 7;
        addDescriptions(sprite, "statuehawk");
        scaleItem(sprite, baseScale);
        return sprite;
    }

    public Sprite createIronRing(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 14, 16, 1, 67+ 52, loc, 1, spriteSheet4);
        sprite.name = "IronRing" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.ironring);
        sprite.zOrder = 2;
        addDescriptions(sprite, "ironring");
        scaleItem(sprite, baseScale);
        return sprite;
    }

    /**
     * Two 14x48 frames at x 1 and 15 on the same row as the short iron ring, as a DoorSprite.
     */
    public Sprite createIronRingLong(PointF loc, int id) {
        Sprite sprite = configureSprite(new DoorSprite(), 14, 48, 1, 67+ 52, loc, 2, spriteSheet4);
        sprite.name = "IronRingLong" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.ironring);
        sprite.zOrder = 2;
        addDescriptions(sprite, "ironring");
        scaleItem(sprite, baseScale);
        return sprite;
    }

    /**
     * Four 10x24 frames starting at x 77 on the base Sprite type, animated at 100 ms with speed 4.
     */
    public Sprite createFlame(PointF loc, int id) {
        Sprite sprite = new Sprite();
        configureSprite(sprite, 10, 24, 76 + 1, 1, loc, 4);
        sprite.name = "Flame" + (idCounter++);
        sprite.id = id;
        sprite.zOrder = 3;
        sprite.speed = 4f;
        sprite.setFrameDuration(100);
        sprite.description = resources.getString(R.string.flame);
        addDescriptions(sprite, "flame");
        scaleItem(sprite, baseScale);
        return sprite;
    }

    /**
     * Starts from a stalactite that is already scaled by baseScale, then scales again by
     * (baseScale / 8) / (baseScale / Layout.doubleScale). For a non-zero baseScale that second
     * factor works out to Layout.doubleScale / 8 whatever baseScale is. The stalactite texts are
     * cleared before the torch ones are loaded, and the item is unlocked.
     */
    public Sprite createTorch(PointF loc, int id) {
        Sprite sprite = createStalactite(loc, id);
        sprite.name = "Torch" + (idCounter++);
        sprite.id = id;
        sprite.zOrder = 2;
        sprite.description = resources.getString(R.string.torch);
        sprite.locked = false;
        sprite.clearTexts();
        addDescriptions(sprite, "torch");
        scaleItem(sprite, (baseScale / 8) / getRelativeScale());
        return sprite;
    }

    public Sprite createLever(PointF loc, int id) {
        Sprite sprite = configureSprite(new DoorSprite(), 10, 35, 497, 0, loc, 2);
        sprite.name = "Lever" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.lever);
        sprite.soundResId = R.raw.break3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "lever");
        return sprite;
    }

    /**
     * writeCodeLabel runs before scaleItem, so all five code frames are resized together. speed 1
     * with frame duration 0 is set after configureSprite, since configureSprite leaves speed alone
     * when given none. It has no description texts of its own; its only text is the "there's
     * written" line.
     */
    public Sprite createCartiglius(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 29, 19, 47, 6, loc, 1);
        sprite.name = "Cartiglius" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.cartiglius);
        sprite.speed = 1f;
        sprite.setFrameDuration(0);
        sprite.soundResId = R.raw.break2;
        writeCodeLabel(sprite);
        scaleItem(sprite, baseScale);
        return sprite;
    }

    public Sprite createMagnet(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 14, 19, 196, 61, loc, 1);
        sprite.fixedBitmap = BitmapUtils.cropRegion(spriteSheet1, 48 + 200, 231, 43, 28, antialias);
        sprite.name = "Magnet" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.magnet);
        sprite.locked = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "magnet");
        return sprite;
    }

    /**
     * The frame is mirrored after scaling, on a bitmap already at the final size.
     */
    public Sprite createMiniHalberd(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 17, 30, (17 * 15) + 8, 99, loc, 1);
        sprite.name = "MiniHalberd" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.minihalberd);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "minihalberd");
        flipFrames(sprite);
        return sprite;
    }

    public Bitmap getPickupBitmap() {
        return BitmapUtils.cropRegion(spriteSheet1, 474, 160, Layout.iconSize, Layout.iconSize, antialias);
    }

    public Sprite createMoose(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 60, 51, 1, 180, loc, 1, spriteSheet4);
        sprite.name = "Moose" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.moose);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "moose");
        return sprite;
    }

    public String getStringById(int resId) {
        return resources.getString(resId);
    }

    public void setHeightScale(float heightScale) {
        this.heightScale = heightScale;
    }

    public void removeItemById(List<Sprite> items, int id) {
        Sprite item = findItemById(items, id);
        if (item != null) {
            items.remove(item);
        }
    }

    /**
     * Prefix test on the name, so every creator naming "Door" + counter matches, including the
     * metal door, and so does any name starting with "Door", such as "DoorMat".
     */
    public boolean isDoor(Sprite item) {
        return item.name.startsWith("Door");
    }

    public Bitmap getUseBitmap() {
        return BitmapUtils.cropRegion(spriteSheet1, 516, 160, Layout.iconSize, Layout.iconSize, antialias);
    }

    public Sprite createWhiteRhino(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 39, 40, 54 + 1, 213, loc, 1);
        sprite.name = "Rhino" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.whiterhino);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "whiterhino");
        return sprite;
    }

    /**
     * Matches the sprites named by createHint; the other is-methods work the same way on their own
     * prefixes.
     */
    public boolean isHint(Sprite item) {
        return item.name.startsWith("Hint");
    }

    public Bitmap getExitBitmap() {
        return BitmapUtils.cropRegion(spriteSheet1, 558, 118, Layout.iconSize, Layout.iconSize, antialias);
    }

    public Sprite createBuffalo(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 39, 40, 94 + 1, 213, loc, 1);
        sprite.name = "Buffalo" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.buffalo);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "buffalo");
        return sprite;
    }

    public boolean isNut(Sprite item) {
        return item.name.startsWith("Nut");
    }

    public Bitmap getMenuBitmap() {
        return BitmapUtils.cropRegion(spriteSheet1, 558, 160, Layout.iconSize, Layout.iconSize, antialias);
    }

    public Sprite createTiger(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 26, 28, 134 + 1, 213, loc, 1);
        sprite.name = "Tiger" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.tiger);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "tiger");
        return sprite;
    }

    public boolean isCannonBall(Sprite item) {
        return item.name.startsWith("CannonBall");
    }

    public Bitmap getGmpn0Bitmap() {
        // 456 - 30 = 426. The note bitmaps are 18x68 strips on row 36 at x 426, 456, 475 and 494.
        return BitmapUtils.cropRegion(spriteSheet1, 456 - 30, 36, 18, 68, antialias);
    }

    public Sprite createBass(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 26, 11, 134 + 1, 242, loc, 1);
        sprite.name = "Bass" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.bass);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "bass");
        // The fish hook with id 113 hangs below the fish at 0.73 of its scaled height: with height
        // 22 that is 16.06 below loc.y. insertAttachment later pairs it with hint 127.
        sprite.previousSprite = createFishHook(new PointF(loc.x, loc.y + (sprite.height * 0.73f)), 113);
        initAttachment(sprite);
        sprite.setCaption(resources.getString(R.string.hiddenFishhook));
        return sprite;
    }

    public boolean isSquirrel(Sprite item) {
        return item.name.startsWith("Squirrel");
    }

    public Bitmap getDiesisBitmap() {
        return BitmapUtils.cropRegion(spriteSheet1, 445, 61, 10, 43, antialias);
    }

    public Sprite createDragon(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 43, 40, 161 + 1, 213, loc, 1);
        sprite.name = "Dragon" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.dragon);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "dragon");
        return sprite;
    }

    public boolean isBear(Sprite item) {
        return item.name.startsWith("Bear");
    }

    public Bitmap getDoBitmap() {
        return BitmapUtils.cropRegion(spriteSheet1, 456, 36, 18, 68, antialias);
    }

    public Sprite createShark(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 35, 45, 205 + 1, 208, loc, 1);
        sprite.name = "Shark" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.shark);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "shark");
        return sprite;
    }

    /**
     * After this, insertAttachment finds no child and does nothing for the item.
     */
    public void clearAttachment(Sprite item) {
        item.previousSprite = null;
    }

    public Bitmap getFaBitmap() {
        return BitmapUtils.cropRegion(spriteSheet1, 475, 36, 18, 68, antialias);
    }

    public Sprite createMonkey(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 16, 13, 1, 247, loc, 1);
        sprite.name = "Monkey" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.monkey);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "monkey");
        // The hair pin with id 115 sits at the monkey's own location, and insertAttachment later
        // pairs it with hint 128.
        sprite.previousSprite = createHairPin(new PointF(loc.x, loc.y), 115);
        initAttachment(sprite);
        sprite.setCaption(resources.getString(R.string.hiddenHairpin));
        return sprite;
    }

    public Bitmap getDefaultNoteBitmap() {
        return BitmapUtils.cropRegion(spriteSheet1, 494, 36, 18, 68, antialias);
    }

    public Sprite createGiantSnake(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 223, 6, 18, 254, loc, 1);
        sprite.name = "Snake" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.giantsnake);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "giantsnake");
        return sprite;
    }

    public int getScreenWidth() {
        return display.getScreenWidth();
    }

    public Sprite createBuffet(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 45, 35, 1, 61, loc, 1);
        sprite.name = "Buffet" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.buffet);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "buffet");
        return sprite;
    }

    /**
     * Returns the current counter and then increments it, so ids handed out here never match a
     * number already used in a sprite name.
     */
    public int nextId() {
        return idCounter++;
    }

    public Sprite createWaterMill(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 36, 35, 102, 61, loc, 1);
        sprite.name = "WaterMill" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.watermill);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "watermill");
        return sprite;
    }

    /**
     * baseScale relative to Layout.doubleScale; with baseScale equal to doubleScale this is 1.
     */
    public float getRelativeScale() {
        return baseScale / Layout.doubleScale;
    }

    public Sprite createWaterMillWheel(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 19, 19, 228, 10, loc, 3);
        sprite.name = "WaterMillWheel" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.watermillwheel);
        sprite.zOrder = 5;
        sprite.speed = 1f;
        sprite.setFrameDuration(0);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "watermillwheel");
        return sprite;
    }

    public float getLayoutScaleY() {
        return display.getLayoutScaleY();
    }

    /**
     * Bombard and brazier crop the same 34x18 region; the bombard has a sound, the brazier a
     * zOrder of 3.
     */
    public Sprite createBombard(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 34, 18, 289, 27, loc, 1);
        sprite.name = "Bombard" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.bombard);
        sprite.soundResId = R.raw.break3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "bombard");
        return sprite;
    }

    public Sprite createCredenza(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 56, 78, 139, 61, loc, 1);
        sprite.name = "Credenza" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.credenza);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "credenza");
        return sprite;
    }

    public Sprite createBarrel(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 27, 35, 47, 61, loc, 2);
        sprite.name = "Barrel" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.barrel);
        sprite.zOrder = 4;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "barrel");
        return sprite;
    }

    /**
     * The same two frames as createBarrel, with a different name prefix and description key.
     */
    public Sprite createBarrelGP(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 27, 35, 47, 61, loc, 2);
        sprite.name = "BarrelGP" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.barrelgp);
        sprite.zOrder = 4;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "barrelgp");
        return sprite;
    }

    /**
     * The anchor is set after scaling. A spoon with id 211 is attached 15 pixels to the right of
     * loc, and insertAttachment later pairs it with hint 212.
     */
    public Sprite createDrawer(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 25, 14, 16*12+4, 125, loc, 2);
        sprite.name = "Drawer" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.drawer);
        sprite.zOrder = 2;
        sprite.soundResId = R.raw.door7;
        scaleItem(sprite, baseScale);
        sprite.anchorPoint = Anchor.BOTTOMCENTER;
        addDescriptions(sprite, "drawer");
        sprite.previousSprite = createSpoon(new PointF(loc.x+15f, loc.y), 211);
        initAttachment(sprite);
        return sprite;
    }

    public Sprite createAnta(PointF loc, int id) {
        Sprite sprite = new DoorSprite();
        configureSprite(sprite, 22, 28, 16*12+4, 96, loc, 2);
        sprite.name = "Anta" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.anta);
        sprite.zOrder = 2;
        sprite.soundResId = R.raw.door2;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "anta");
        return sprite;
    }

    public Sprite createGrandTable1(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 147, 34, 1, 148, loc, 1);
        sprite.name = "GrandTable1" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.grandtable);
        sprite.zOrder = 8;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "grandtable");
        return sprite;
    }

    public Sprite createGrandTable2(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 147, 34, 1, 26, loc, 1);
        sprite.name = "GrandTable2" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.grandtablenoc);
        sprite.zOrder = 4;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "grandtablenoc");
        return sprite;
    }

    /**
     * Built on the second grand table and then renamed and mirrored, so it uses two counter values
     * and keeps the "grandtablenoc" texts.
     */
    public Sprite createGrandTable4(PointF loc, int id) {
        Sprite sprite = createGrandTable2(loc, id);
        sprite.name = "GrandTable4" + (idCounter++);
        flipFrames(sprite);
        return sprite;
    }

    public Sprite createFirePlace(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 82, 50,16*3+8, 97, loc, 1);
        sprite.name = "FirePlace" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.fireplace);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "fireplace");
        return sprite;
    }

    public Sprite createBrazier(PointF loc, int id) {
        Sprite sprite = new SimpleSprite();
        configureSprite(sprite, 34, 18, 289, 27, loc, 1);
        sprite.name = "Brazier" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.brazier);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "brazier");
        return sprite;
    }

    /**
     * Base Sprite type with a 43x28 fixedBitmap from (556, 202) that scaleItem does not resize;
     * createItemById builds it for both 218 and 2014.
     */
    public Sprite createBellows(PointF loc, int id) {
        Sprite sprite = new Sprite();
        configureSprite(sprite, 12, 34, 345, 1, loc, 1);
        sprite.fixedBitmap = BitmapUtils.cropRegion(spriteSheet1, 556, 202, 43, 28, antialias);
        sprite.name = "Bellows" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.bellows);
        sprite.zOrder = 5;
        sprite.locked = true;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "bellows");
        return sprite;
    }

    /**
     * Contrast +40 is applied to frame 0 before scaling, so the resized frame carries the change.
     */
    public Sprite createWoodSupport(PointF loc, int id) {
        Sprite sprite = new Sprite();
        configureSprite(sprite, 33, 7, 147 + 1, 61, loc, 1);
        sprite.name = "WoodSupport" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.woodsupport);
        sprite.zOrder = 3;
        sprite.selected = true;
        BitmapUtils.applyContrast(sprite.getFrame(0), 40f);
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "woodsupport");
        return sprite;
    }

    /**
     * A 13x11 frame from sheet4 on the base Sprite type at zOrder 3.
     */
    public Sprite createClock(PointF loc, int id) {
        Sprite sprite = new Sprite();
        configureSprite(sprite, 13, 11, 211, 1, loc, 1, spriteSheet4);
        sprite.name = "Clock" + (idCounter++);
        sprite.id = id;
        sprite.description = resources.getString(R.string.clock);
        sprite.zOrder = 3;
        scaleItem(sprite, baseScale);
        addDescriptions(sprite, "clock");
        return sprite;
    }
}
