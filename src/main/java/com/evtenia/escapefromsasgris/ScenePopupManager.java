package com.evtenia.escapefromsasgris;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.DynamicLayout;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evtenia.escapefromsasgris.achievement.Achievement;
import com.evtenia.escapefromsasgris.enums.Action;
import com.evtenia.escapefromsasgris.layout.Layout;
import com.evtenia.escapefromsasgris.settings.GameSettings;
import com.evtenia.escapefromsasgris.sprite.DoorSprite;
import com.evtenia.escapefromsasgris.sprite.PersonSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;
import com.evtenia.libraries.audio.SoundEffectPlayer;
import com.evtenia.libraries.music.NoteNotation;
import com.evtenia.libraries.util.StringUtil;

import java.util.List;

/**
 * The Class ScenePopupManager.
 */
@SuppressLint({ "DefaultLocale", "InflateParams" })
public class ScenePopupManager {

	private Resources resources = null;
	/** The paints. */
	private Paint[] paints = new Paint[10];

	/** The host. */
	ItemPlacer host;

	/** The action menu. */
	private PopupWindow actionMenu;
	/** The option menu. */
	private PopupWindow optionMenu;

	/** The zoom popup. */
	private PopupWindow zoomPopup;
	/** The zoom item. */
	private Sprite zoomItem;
	/** The hotkeys popup. */
	private PopupWindow hotkeysPopup;
	/** The comic popup. */
	private PopupWindow comicPopup;

	/** The menu width. */
	private int menuWidth = 496;
	/** The menu height. */
	private int menuHeight = 316;
	/** The menu offset y. */
	private int menuOffsetY = 70;

	/** The gmpn0 loaded. */
	private boolean gmpn0Loaded = false;
	/** The gmpn42 loaded. */
	private boolean gmpn42Loaded = false;
	/** The gmpn46 loaded. */
	private boolean gmpn46Loaded = false;

	/** The left margin that centers the row of keys. */
	int keyRowLeft = 0;
	/** The measured width of the first key. */
	int keyWidth = 0;
	/** The measured height of the first key. */
	int keyHeight = 0;

	/** The sound player. */
	SoundEffectPlayer soundPlayer;
	/** The typed combination. */
	private String typedSequence = "";
	/** The typed count. */
	private int typedCount = 0;
	/** The items. */
	private List items;
	/** The pending items. */
	private List pendingItems;
	/** The note mode. */
	private NoteNotation noteMode = NoteNotation.SOLFEGE;

	/** The screen width. */
	private int screenWidth = 0;
	/** The screen height. */
	private int screenHeight = 0;
	/** The zoom start time. */
	long zoomStartTime = 0;
	/** The zoom duration. */
	private long zoomDuration = 0;
	/** The comic start time. */
	long comicStartTime = 0;
	/** The comic panel. */
	private int comicPanel = 0;

	/** The player. */
	PersonSprite player;
	/** The item factory. */
	private ItemFactory itemFactory;

	/** The settings. */
	GameSettings settings;

	/** The action listener. */
	com.evtenia.escapefromsasgris.listener.ObjectVerbListener actionListener;
	/** The item listener. */
	private com.evtenia.escapefromsasgris.listener.ActionListener itemListener;

	/** The note renderer. */
	private SpeechBubble textRenderer;
	/** The context. */
	Context context;
	/** The Constant threshold. */
	private final int threshold = 100;

	Runnable popupTickTask;

	Handler handler = new Handler();
	int keyStates[] = new int[8];

	/**
	 * Instantiates a new scene popup manager.
	 * 
	 * @param context
	 *            the context
	 * @param host
	 *            the host
	 * @param settings
	 *            the settings
	 */
	public ScenePopupManager(Context context, ItemPlacer host, GameSettings settings) {
		this.host = host;
		this.screenWidth = this.host.getScreenWidth();
		this.screenHeight = this.host.getScreenHeight();
		this.context = context;
		this.resources = context.getResources();
		this.settings = settings;
		this.noteMode = settings.getAudioManager().noteNotation;
		initSound();
	}

	/**
	 * Copy bitmap.
	 * 
	 * @param src
	 *            the src
	 * @return the bitmap
	 */
	private Bitmap copyBitmap(Bitmap src) {
		// Returns a mutable ARGB_8888 copy, or null for null input. The copy keeps the image after
		// the drawing cache it came from is turned off.
		Bitmap mutableCopy = null;
		if (src != null) {
			mutableCopy = src.copy(Bitmap.Config.ARGB_8888, true);
		}
		return mutableCopy;
	}

	/**
	 * Overlay bitmap.
	 * 
	 * @param target
	 *            the target
	 * @param source
	 *            the source
	 * @return the bitmap
	 */
	private Bitmap overlayBitmap(Bitmap target, Bitmap source) {
		// The source is drawn over a copy of the target at its right edge, centred vertically. For
		// example, a 800x400 target and a 100x50 source put the source at x=700, y=175. Neither
		// bitmap may be null, and the result uses the target's config.
		Bitmap result = null;
		int tWidth = target.getWidth();
		int tHeight = target.getHeight();
		int sWidth = source.getWidth();
		int sHeight = source.getHeight();
		result = Bitmap.createBitmap(tWidth, tHeight, target.getConfig());
		Canvas cv = new Canvas(result);
		cv.drawBitmap(target, new Matrix(), null);
		// Right middle
		cv.drawBitmap(source, tWidth - sWidth, (float) (tHeight * 0.5 - sHeight * 0.5), null);
		return result;
	}

	/**
	 * Icon for key.
	 * 
	 * @param key
	 *            the key
	 * @param prefix
	 *            the prefix
	 * @return the bitmap
	 */
	private Bitmap iconForKey(String key, String prefix) {
		Bitmap keyIcon = null;
		// For gmpn46 the icon depends on the note's start: "Do4" and "Do5" get the do bitmap,
		// "Fa4" gets the fa bitmap, and everything else gets the default. An unrecognised prefix,
		// including "", returns null.
		if (prefix.equals("gmpn0")) {
			keyIcon = itemFactory.getGmpn0Bitmap();
		} else if (prefix.equals("gmpn46")) {
			String lowerKey = key.toLowerCase();
			if (lowerKey.startsWith("do"))
				keyIcon = itemFactory.getDoBitmap();
			else if (lowerKey.startsWith("fa"))
				keyIcon = itemFactory.getFaBitmap();
			else
				keyIcon = itemFactory.getDefaultNoteBitmap();
		} else if (prefix.equals("gmpn42")) {
			keyIcon = itemFactory.getDefaultNoteBitmap();
		}
		return keyIcon;
	}

	/**
	 * Shift note.
	 * 
	 * @param key
	 *            the key
	 * @param prefix
	 *            the prefix
	 * @param y
	 *            the y
	 * @return the string
	 */
	String shiftNote(String key, String prefix, float y) {
		// Only the gmpn42 voice remaps keys. The touch's y is split at half the first key's
		// height: with keyHeight 120, y below 60 takes the first branch. Sol4 changes only on the upper
		// half. While keyHeight is still 0, no y is below 0, so the lower-half choice applies.
		if (prefix.equals("gmpn42")) {
			if (key.equals("Mi4")) {
				if (y < keyHeight / 2)
					key = "Re4";
				else
					key = "Fa4";
			} else if (key.equals("Fa4")) {
				if (y < keyHeight / 2)
					key = "La4";
				else
					key = "Do4";
			} else if (key.equals("Sol4")) {
				if (y < keyHeight / 2)
					key = "Mi4";
			} else if (key.equals("La4")) {
				if (y < keyHeight / 2)
					key = "Si4";
				else
					key = "Re4";
			}
		}
		return key;
	}

	/**
	 * Show room description.
	 * 
	 * @param roomIndex
	 *            the room index
	 * @param v
	 *            the v
	 */
	private void showRoomDescription(int roomIndex, View v) {
		TextView text1 = (TextView) v.findViewById(R.id.txtChoose);
		String desc = "";
		// getIdentifier returns 0 when "room<n>desc" does not exist, so the text stays empty.
		int resId = resources.getIdentifier("room" + roomIndex + "desc", "string", context.getPackageName());
		if (resId != 0)
			desc = resources.getString(resId);
		text1.setText(StringUtil.isEmpty(desc) ? "" : desc);
	}

	/**
	 * Reset zoom if expired.
	 * 
	 * @param v
	 *            the v
	 */
	void resetZoomIfExpired(View v) {
		if (zoomStartTime != 0) {
			long elapsed = System.currentTimeMillis() - zoomStartTime;
			// Once the message's display time has passed, the zoom is redrawn without text. A
			// start time of 0 means no zoom is timing.
			if (elapsed > zoomDuration) {
				clearZoomText(v);
			}
		}
	}

	/**
	 * Update comic panel.
	 * 
	 * @param cover
	 *            the cover
	 */
	private void updateComicPanel(View v, int cover) {
		// The cover is hidden only when the panel changes, so repeated ticks within the same
		// second do nothing. Panel n hides the view imgCover<n>.
		if (comicPanel != cover) {
			comicPanel = cover;
			hideComicCover(v, cover);
		}
	}

	/**
	 * Layout cover.
	 * 
	 * @param item
	 *            the item
	 * @param left
	 *            the left
	 * @param top
	 *            the top
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	private void layoutCover(View item, int left, int top, int width, int height) {
		// Layout the item
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) item.getLayoutParams();
		layoutParams.setMargins(left, top, 0, 0);
		layoutParams.width = width;
		layoutParams.height = height;
		item.setLayoutParams(layoutParams);
		item.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Show sequence.
	 * 
	 * @param v
	 *            the v
	 * @param seq
	 *            the seq
	 */
	private void showSequence(View v, String seq) {
		// In SOLFEGE mode letters are shown as syllables, otherwise as letters, joined with "-".
		// For example, "CEG" shows as "DO-MI-SOL".
		String text = "";
		for (int i = 0; i < seq.length(); i++) {
			String s = seq.substring(i, i + 1);
			if (noteMode == NoteNotation.SOLFEGE)
				text += toNoteName(s);
			else
				text += s;
			if (i < seq.length() - 1)
				text += "-";
		}
		TextView control = (TextView) v.findViewById(R.id.lblMusicSeq);
		control.setText(text);
	}

	/**
	 * Show zoom.
	 * 
	 * @param v
	 *            the v
	 * @param msg
	 *            the msg
	 * @param item
	 *            the item
	 */
	void showZoom(View v, String msg, Sprite item) {

		float angle = 0;
		zoomStartTime = System.currentTimeMillis();
		// How long the zoom lasts comes from the renderer and depends on the message.
		zoomDuration = textRenderer.durationFor(msg);

		ImageView zoomImage = (ImageView) v.findViewById(R.id.imgZoom);
		if (item != null) {
			zoomItem = item;
			// The item's currentAngle is used as the rotation angle in degrees around the image
			// centre.
			angle = item.currentAngle;
			zoomImage.setImageBitmap(item.getCurrentImage());
		}
		zoomImage.setDrawingCacheEnabled(true);

		float scale = host.getLayoutScaleX();

		int width = (int) (Layout.screenWidth * scale);
		int height = (int) (Layout.screenHeight * scale);

		zoomImage.layout(0, 0, width, height);
		zoomImage.buildDrawingCache(true);

		Bitmap image1 = copyBitmap(zoomImage.getDrawingCache());

		if (image1 != null) {
			zoomImage.setDrawingCacheEnabled(false);

			Bitmap composed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The alpha is 0, so the fill is fully transparent.
			int color = Color.argb(0, 79, 2, 0);
			Canvas canvas = new Canvas(composed);

			// Fill canvas
			canvas.drawColor(color);
			canvas.rotate(angle, width / 2, height / 2);
			canvas.drawBitmap(image1, 0, 0, null);
			// The rotation is undone before the text is drawn, so the text stays level.
			canvas.rotate(-angle, width / 2, height / 2);

			TextPaint textPaint = new TextPaint(paints[8]);
			Rect bounds = new Rect();
			paints[8].getTextBounds(msg, 0, msg.length(), bounds);
			// The text is moved down to centre one line's height. For example, a height of 600 and
			// text bounds of 40 give 280.
			canvas.translate(0, (height - bounds.height()) / 2.0f);

			textRenderer.drawWrapped(canvas, msg, 0, 0, width);

			DynamicLayout textLayout = new DynamicLayout(msg, textPaint, width, Alignment.ALIGN_CENTER, 1.f, 0.0f, false);
			textLayout.draw(canvas);

			zoomImage.setImageBitmap(composed);
			schedulePopupTick(v);
		}

	}

	/**
	 * Press key.
	 * 
	 * @param v
	 *            the v
	 * @param tag
	 *            the tag
	 * @param prefix
	 *            the prefix
	 */
	void pressKey(View v, String tag, String prefix) {
		typedCount++;
		// The last character of the tag, the octave digit, is dropped before mapping. For example,
		// "Sol4" becomes "SOL" and then "G", and "Do5" becomes "C".
		String note = tag.substring(0, tag.length() - 1);
		typedSequence += toLetterName(note.toUpperCase());
		// Only the last eight letters are kept. For example, "ABCDEFGAB" becomes "BCDEFGAB". A
		// note name that toLetterName does not know adds nothing, but typedCount still counts the
		// press.
		if (typedSequence.length() > 8)
			typedSequence = typedSequence.substring(1, 9);

		showSequence(v, typedSequence);
		checkCombination(prefix);
	}

	/**
	 * Setup key.
	 * 
	 * @param v
	 *            the v
	 * @param note
	 *            the note
	 * @param prefix
	 *            the prefix
	 * @param index
	 *            the index
	 */
	private void setupKey(View v, String note, final String prefix, final int index) {
		int bId = context.getResources().getIdentifier("btnKey" + note, "id", context.getPackageName());
		final ImageView keyView = (ImageView) v.findViewById(bId);
		keyView.setImageBitmap(iconForKey(note, prefix));

		// The first key's size splits each key into halves for shiftNote: LayoutCenterRunnable,
		// posted after this one, leaves keyHeight at the key's height
		if (index == 0)
			keyView.post(new Runnable() {
				@Override
				public void run() {
					// A first guess from the width, read in a posted runnable because the view
					// has no width until layout has run; LayoutCenterRunnable, posted next,
					// replaces it with the measured height.
					keyHeight = keyView.getWidth();
				}
			});
		if (index == 0)
			keyView.post(new LayoutCenterRunnable(this, keyView));

		keyView.setOnTouchListener(new SoundTouchListener(this, index, note, prefix, v));
		bId = context.getResources().getIdentifier("btnKey" + note + "Diesis", "id", context.getPackageName());
		if (bId != 0) {
			ImageView diesis = (ImageView) v.findViewById(bId);
			if (prefix == "gmpn0") {
				diesis.setImageBitmap(itemFactory.getDiesisBitmap());
				diesis.post(new ImageSizeRunnable(this, diesis, index));

			} else
				diesis.setVisibility(View.GONE);
		}

	}

	/**
	 * Setup item buttons.
	 * 
	 * @param item
	 *            the item
	 * @param v
	 *            the v
	 */
	private void setupItemButtons(GameItem item, View v) {

		// The loop stops at the first null sprite or missing view. Button ids are 1-based, so
		// entry i uses btnItem(i+1).
		if (this.player == null || this.player.items == null)
			return;
		for (int i = 0; i < player.items.size(); i++) {
			final Sprite selItem = (Sprite) player.items.get(i);
			if (selItem == null)
				return;
			int bId = context.getResources().getIdentifier("btnItem" + (i + 1), "id", context.getPackageName());
			ImageView ii = (ImageView) v.findViewById(bId);
			if (ii == null)
				return;
			ii.setImageBitmap(selItem.getBitmap());
			ii.setOnClickListener(new ItemUseOrLookClickListener(this, item, i));
		}
	}

	/**
	 * Setup zoom buttons.
	 * 
	 * @param zoomItem
	 *            the zoom item
	 * @param v
	 *            the v
	 */
	private void setupZoomButtons(Sprite zoomItem, View v) {

		if (zoomItem != null) {
			ImageView ii = (ImageView) v.findViewById(R.id.imgZoom);
			ii.setImageBitmap(zoomItem.getCurrentImage());

			ImageView btn = (ImageView) v.findViewById(R.id.btnExamineZoom);
			btn.setImageBitmap(itemFactory.getExamineBitmap());
			btn.setOnClickListener(new ItemTapListener(this, v, zoomItem));

			btn = (ImageView) v.findViewById(R.id.btnExitZoom);
			btn.setImageBitmap(itemFactory.getExitBitmap());
			if (zoomItem != null)
				btn.setOnClickListener(new ZoomExitClickListener(this));
		}
	}

	/**
	 * Start loading sounds.
	 * 
	 * @param voicePrefix
	 *            the voice prefix
	 * @return true, if successful
	 */
	private boolean startLoadingSounds(String voicePrefix) {
		new SoundPreloader(this, voicePrefix, showWaitDialog()).start();
		return true;
	}

	/**
	 * Clear zoom text.
	 */
	private void clearZoomText(View v) {
		// The order matters: showZoom sets a new start time, and clearing it afterwards stops
		// resetZoomIfExpired from firing again.
		showZoom(v, "", this.zoomItem);
		zoomStartTime = 0;
	}

	/**
	 * Hide comic cover.
	 * 
	 * @param v
	 *            the v
	 * @param index
	 *            the index
	 */
	private void hideComicCover(View v, int index) {
		int resId = context.getResources().getIdentifier("imgCover" + index, "id", context.getPackageName());
		ImageView ii = (ImageView) v.findViewById(resId);
		ii.setVisibility(View.GONE);
	}

	/**
	 * Setup action buttons.
	 * 
	 * @param item
	 *            the item
	 * @param v
	 *            the v
	 */
	private void setupActionButtons(final GameItem item, View v) {
		ImageView btn;
		btn = (ImageView) v.findViewById(R.id.btnExamine);
		btn.setImageBitmap(itemFactory.getExamineBitmap());
		// Examine and menu always get their image. Pickup and use are filled only when an item is
		// given.
		if (item != null)
			btn.setOnClickListener(new ExamineClickListener(this, item));

		btn = (ImageView) v.findViewById(R.id.btnPickup);
		if (item != null) {
			btn.setImageBitmap(itemFactory.getPickupBitmap());
			btn.setOnClickListener(new PickupClickListener(this, item));
		}

		btn = (ImageView) v.findViewById(R.id.btnUse);
		if (item != null) {
			btn.setImageBitmap(itemFactory.getUseBitmap());
			btn.setOnClickListener(new UseClickListener(this, item));
		}

		btn = (ImageView) v.findViewById(R.id.btnMenu);
		btn.setImageBitmap(itemFactory.getMenuBitmap());
		btn.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Setup hotkeys.
	 * 
	 * @param item
	 *            the item
	 * @param v
	 *            the v
	 */
	private void setupHotkeys(Sprite item, View v) {
		if (item != null) {
			// Each opening starts with an empty sequence and zero progress. typedCount is cleared
			// after the keys are set up.
			this.typedSequence = "";
			settings.getAchievementTracker().progress = 0;

			ImageView scoreImage = (ImageView) v.findViewById(R.id.imgMusicalScore);

			LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params2.width = host.getScreenWidth();
			// The score image takes the full screen width and half the screen height.
			params2.height = host.getScreenHeight() / 2;
			scoreImage.setLayoutParams(params2);

			// When this item is found, the level's sprite drawable is overlaid on sprt0 at the
			// right middle. Otherwise the plain menu1h image is used.
			Sprite musicalScore = itemFactory.findSatchelItem(this.player, 822);
			if (musicalScore != null) {

				Bitmap base = BitmapFactory.decodeResource(context.getResources(), R.drawable.sprt0);

				int id = resources.getIdentifier("sprt" + settings.currentLevel, "drawable", context.getPackageName());

				Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), id);

				scoreImage.setImageBitmap(overlayBitmap(base, overlay));
			} else
				scoreImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.menu1h));

			ImageView btn = (ImageView) v.findViewById(R.id.btnExamineZoom);
			btn.setVisibility(View.GONE);

			btn = (ImageView) v.findViewById(R.id.btnExitZoom);
			btn.setImageBitmap(itemFactory.getExitBitmap());

			btn.setOnClickListener(new ZoomActionClickListener(this));

			String voice = "";
			String strKeys = "Do4,Re4,Mi4,Fa4,Sol4,La4,Si4,Do5";
			// An id not listed leaves voice empty and keeps the eight-key layout.
			// startLoadingSounds always returns true, so each voice is loaded at most once per
			// manager.
			switch (item.id) {

			case 912:
			case 2004:
				voice = "gmpn0";
				if (!gmpn0Loaded)
					gmpn0Loaded = startLoadingSounds(voice);

				break;

			case 911:
				voice = "gmpn46";
				if (!gmpn46Loaded)
					gmpn46Loaded = startLoadingSounds(voice);
				break;

			case 907:
				voice = "gmpn42";
				if (!gmpn42Loaded)
					gmpn42Loaded = startLoadingSounds(voice);
				// The gmpn42 voice has only four keys, so shiftNote supplies the other notes.
				strKeys = "Mi4,Fa4,Sol4,La4";
				break;
			}

			String[] keys = strKeys.split(",");
			for (int i = 0; i < keys.length; i++) {
				setupKey(v, keys[i], voice, i);
			}
			typedCount = 0;
		}
	}

	/**
	 * Hide comic.
	 * 
	 */
	public void hideComic() {
		try {
			// Close the menu
			if (this.comicPopup != null) {
				this.comicPopup.dismiss();
				comicPopup = null;
			}
		} catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}

	}

	/**
	 * Hide zoom popup.
	 * 
	 */
	public void hideZoomPopup() {
		try {
			// Close the menu
			if (this.zoomPopup != null) {
				this.zoomPopup.dismiss();
				zoomPopup = null;
			}
		}

		catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}
	}

	/**
	 * Hide hotkeys.
	 * 
	 */
	public void hideHotkeys() {
		try {
			// Close the menu
			if (this.hotkeysPopup != null) {
				this.hotkeysPopup.dismiss();
				hotkeysPopup = null;
			}
		}

		catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}

	}

	/**
	 * Check combination.
	 * 
	 * @param prefix
	 *            the prefix
	 */
	private void checkCombination(String prefix) {

		// Levels other than 1 to 3 keep the all-C defaults. When the item factory reports too many
		// presses, both targets fall back to all C.
		String combination = "CCCCCCCC";
		String combination2 = "CCCCCCCC";
		switch (settings.currentLevel) {
		case 1:
			combination = "BCACGABD";
			combination2 = "BACGCDEF";
			break;
		case 2:
			combination = "BACGCDCD";
			combination2 = "AACCDDBA";
			break;
		case 3:
			combination = "FACEBAAC";
			combination2 = "DEBAGGED";
			break;
		}

		if (itemFactory.isUnlocked(typedCount)) {
			combination = "CCCCCCCC";
			combination2 = "CCCCCCCC";
		}

		// Progress and the musician unlock are advanced on every key press, whether or not the
		// sequence matches.
		settings.getAchievementTracker().progress++;
		settings.achievementPopup.setPending(Achievement.ACC_MUSICIAN);

		Sprite door = null;
		boolean finished = false;

		// Each voice opens its own door: gmpn46 must match the first combination, gmpn0 the
		// second, and gmpn42 either one.
		if (prefix.equals("gmpn46")) {
			if (typedSequence.equals(combination)) {
				door = itemFactory.findItemById(this.items, 916);
				finished = true;
			}
		} else if (prefix.equals("gmpn0")) {
			if (typedSequence.equals(combination2)) {
				door = itemFactory.findItemById(this.items, 915);
				finished = true;
			}
		} else if (prefix.equals("gmpn42")) {
			if (typedSequence.equals(combination) || typedSequence.equals(combination2)) {
				door = itemFactory.findItemById(this.items, 914);
				finished = true;
			}
		}
		// A door that is already open returns here, so the sound, the popup close and the
		// achievement action happen only on the first opening.
		if (door == null || !finished || ((DoorSprite) door).open)
			return;

		((DoorSprite) door).open = true;

		// The cast applies before the division, so a volume of 75 gives 0.75 rather than 0.
		soundPlayer.play(door.soundResId, (float) settings.fxVolume / 100);
		hideHotkeys();

		// Use the locked door 918
		if (this.itemListener != null)
			itemListener.onAction(Action.USE, 918);

	}

	/**
	 * To letter name.
	 * 
	 * @param name
	 *            the name
	 * @return the string
	 */
	private String toLetterName(String name) {
		if (name.equals("DO"))
			name = "C";
		else if (name.equals("RE"))
			name = "D";
		else if (name.equals("MI"))
			name = "E";
		else if (name.equals("FA"))
			name = "F";
		else if (name.equals("SOL"))
			name = "G";
		else if (name.equals("LA"))
			name = "A";
		else if (name.equals("SI"))
			name = "B";
		else
			name = "";
		return name;
	}

	/**
	 * Update comic timer.
	 * 
	 * @param v
	 *            the v
	 */
	void updateComicTimer(View v) {
		// Check if it is time to go to the next layer
		long elapsed = System.currentTimeMillis() - comicStartTime;
		// A start time at or after the current time leaves the panels unchanged.
		if (elapsed <= 0)
			return;
		// Timeline: up to 1 s panel 0, up to 2 s panel 1, up to 3 s panel 2, up to 4 s panel 3
		// with the explosion, up to 6 s panel 4, and after that the comic closes.
		if (elapsed <= 1000) // 1 seconds
			updateComicPanel(v, 0);
		else if (elapsed <= 2000) // 2 seconds
			updateComicPanel(v, 1);
		else if (elapsed <= 3000) // 3 seconds
			updateComicPanel(v, 2);
		else if (elapsed <= 4000) { // 4 seconds
			if (comicPanel != 3)
				soundPlayer.play(R.raw.explosionmedium, (float) settings.fxVolume / 100);
			updateComicPanel(v, 3);
		} else if (elapsed <= 6000) // 6 seconds
		updateComicPanel(v, 4);
		else {
			// The popup is closed before the reset. The reset zeroes the start time and the panel.
			closeComicQuietly();
			resetComic();
			settings.achievementPopup.setPending(Achievement.ACC_DYNAMITER);
		}
	}

	/**
	 * To note name.
	 * 
	 * @param letter
	 *            the letter
	 * @return the string
	 */
	private String toNoteName(String letter) {
		if (letter.equals("C"))
			letter = "DO";
		else if (letter.equals("D"))
			letter = "RE";
		else if (letter.equals("E"))
			letter = "MI";
		else if (letter.equals("F"))
			letter = "FA";
		else if (letter.equals("G"))
			letter = "SOL";
		else if (letter.equals("A"))
			letter = "LA";
		else if (letter.equals("B"))
			letter = "SI";
		else
			letter = "";
		return letter;
	}

	/**
	 * Show option menu.
	 * 
	 */
	public void showOptionMenu() {
		// A visible option menu is dismissed before a new one is built.
		if (this.optionMenu != null)
			hideOptionMenu();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.option_menu, null, true);
		optionMenu = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (this.optionMenu == null || host == null)
			return;
		setupOptionButtons(menuView);

		try {
			optionMenu.showAtLocation(host.getView(), Gravity.CENTER, 0, 0);
		} catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}
	}

	/**
	 * Setup option buttons.
	 * 
	 * @param v
	 *            the v
	 */
	private void setupOptionButtons(View v) {

		Button button = (Button) v.findViewById(R.id.btnExitZoom);
		button.setOnClickListener(new MenuExitClickListener(this));

		button = (Button) v.findViewById(R.id.btnTrophies);
		button.setOnClickListener(new TrophiesClickListener(this));

		button = (Button) v.findViewById(R.id.btnSettings);
		button.setOnClickListener(new SettingsClickListener2(this));

		button = (Button) v.findViewById(R.id.btnExamineZoom);
		button.setOnClickListener(new ResumeClickListener(this));
	}

	/**
	 * Hide option menu.
	 * 
	 */
	public void hideOptionMenu() {
		try {
			// Close the menu
			if (this.optionMenu != null) {
				this.optionMenu.dismiss();
				optionMenu = null;
			}
		} catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}

	}

	/**
	 * Close all.
	 * 
	 */
	public void closeAll() {
		dismissActionMenu();
		hideOptionMenu();
		hideZoomPopup();
		hideHotkeys();
		hideComic();
	}

	public void setItemFactory(ItemFactory itemFactory) {
		this.itemFactory = itemFactory;
	}

	/**
	 * Show action menu for item.
	 * 
	 * @param item
	 *            the item
	 * @param items
	 *            the items
	 * @param offsetX
	 *            the offset x
	 */
	public void showActionMenuForItem(GameItem item, List items, int offsetX) {
		// Only items placed in a slot get a menu. The room is passed as -1 because the room
		// description is not used on this path.
		if (item == null || item.slot < 0)
			return;
		showActionMenu(item, -1, items, offsetX);
	}

	/**
	 * Show action menu.
	 * 
	 * @param item
	 *            the item
	 * @param room
	 *            the room
	 * @param items
	 *            the items
	 * @param offsetX
	 *            the offset x
	 */
	public void showActionMenu(GameItem item, int room, List items, int offsetX) {
		this.items = items;
		// An open menu is replaced. showNextQueued dismisses it and drops the head of the queue if
		// there is one.
		if (actionMenu != null)
			showNextQueued();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.action_menu, null, true);
		actionMenu = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (this.actionMenu == null || host == null)
			return;
		setupActionButtons(item, popupView);
		setupItemButtons(item, popupView);

		TextView text1 = (TextView) popupView.findViewById(R.id.txtChoose);
		try {
			int offset = 0;
			// With no item, or an item outside a slot, the room description is shown and the
			// offset stays 0.
			if (item == null || item.slot < 0)
				showRoomDescription(room, popupView);
			else {
				// The item's bounds are shifted by offsetX before the test. If they overlap the
				// menu area at the origin, the menu starts at the item's right edge; otherwise it
				// ends at the item's left edge. For example, bounds of 500..600 give an offset of
				// 500-496=4.
				Rect menubg = new Rect(0, 0, menuWidth, menuHeight);

				Sprite item2 = (Sprite) this.items.get(item.slot);
				if (item2 != null) {
					text1.setText(item2.description);
					Rect itemBounds = item2.getBounds();
					itemBounds.left = itemBounds.left - offsetX;
					itemBounds.right = itemBounds.right - offsetX;
					if (menubg.intersect(itemBounds))
						offset = itemBounds.right;
					else
						offset = itemBounds.left - menuWidth;
				} else {
					text1.setText(R.string.itemNotFound);
				}
			}
			actionMenu.showAtLocation(host.getView(), Gravity.NO_GRAVITY, offset, menuOffsetY);
		} catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}
	}

	/**
	 * Dismiss action menu.
	 * 
	 */
	void dismissActionMenu() {
		try {
			// Close the menu
			if (actionMenu != null) {
				actionMenu.dismiss();
				actionMenu = null;
			}
		} catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}
	}

	/**
	 * Show hotkeys.
	 * 
	 * @param item
	 *            the item
	 */
	public void showHotkeys(Sprite item) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView2 = inflater.inflate(R.layout.item_hotkeys, null, true);
		this.hotkeysPopup = new PopupWindow(popupView2, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		if (this.hotkeysPopup == null || host == null)
			return;
		this.zoomItem = item;
		setupHotkeys(item, popupView2);

		try {
			this.hotkeysPopup.showAtLocation(host.getView(), Gravity.CENTER_VERTICAL, 0, menuOffsetY);

		}

		catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}

	}

	/**
	 * Show zoom with text.
	 * 
	 * @param item
	 *            the item
	 * @param text
	 *            the text
	 */
	public void showZoomWithText(Sprite item, String text) {
		// Nothing happens while a zoom popup exists. The text is drawn only after the popup has
		// been shown without error.
		if (this.zoomPopup == null) {

			// Create the popup to show the menu
			View v = createZoomView();
			zoomPopup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			if (this.zoomPopup == null || host == null)
				return;
			setupZoomButtons(item, v);

			try {
				zoomPopup.showAtLocation(host.getView(), Gravity.CENTER_VERTICAL, 0, menuOffsetY);
				showZoom(v, text, item);
			}

			catch (Exception ex) {
				// There is no popup window visible
				ex.printStackTrace();
			}
		}
	}

	public void setPlayer(PersonSprite player) {
		this.player = player;
	}

	public void setItemListener(com.evtenia.escapefromsasgris.listener.ActionListener itemListener) {
		this.itemListener = itemListener;
	}

	public void setActionListener(com.evtenia.escapefromsasgris.listener.ObjectVerbListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setItems(List items, SpeechBubble textRenderer) {
		this.items = items;
		this.textRenderer = textRenderer;
	}

	
	
	/**
	 * @param paints the paints to set
	 */
	public void setPaints(Paint[] paints) {
		this.paints = paints;
	}

	/**
	 * Show comic.
	 * 
	 */
	public void showComic() {
		if (this.comicPopup != null)
			hideComic();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.comiclayout, null, true);
		comicPopup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		if (this.comicPopup == null || host == null)
			return;

		// The comic state is reset before layout, and the start time is taken just before the
		// popup is shown.
		resetComic();
		setupComicLayout(v);
		try {
			// Store the startup time
			comicStartTime = System.currentTimeMillis();
			comicPopup.showAtLocation(host.getView(), Gravity.NO_GRAVITY, 0, menuOffsetY);
			schedulePopupTick(v);
		} catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the zoom view.
	 * 
	 * @return the view
	 */
	public View createZoomView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.item_zoom, null, false);
	}

	/**
	 * Show next queued.
	 * 
	 */
	public void showNextQueued() {
		if (this.pendingItems == null || this.pendingItems.size() <= 0) {
			dismissActionMenu();
			return;
		}

		try {
			this.pendingItems.remove(0);
			dismissActionMenu();
			// Passing null makes showActionMenuForItem return without showing anything.
			showActionMenuForItem(null, items, 0);
		} catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}
	}

	/**
	 * Update art critic progress.
	 * 
	 */
	final void updateArtCriticProgress() {

		if (this.items != null) {
			int count = 0;
			for (int i = 0; i < items.size(); i++) {
				// Every entry must be a Sprite. For example, 3 finished items out of 10 set
				// progress to 3.
				Sprite item = (Sprite) items.get(i);
				if (item.allTextsShown)
					count++;
			}
			settings.getAchievementTracker().progress = count;
			settings.achievementPopup.setPending(Achievement.ACC_ARTCRITIC);
		}

	}

	/**
	 * Checks if is action menu showing.
	 * 
	 * @return true, if is action menu showing
	 */
	public boolean isActionMenuShowing() {
		return (this.actionMenu != null);
	}

	/**
	 * Checks if is option menu showing.
	 * 
	 * @return true, if is option menu showing
	 */
	public boolean isOptionMenuShowing() {
		return (this.optionMenu != null);
	}

	/**
	 * Checks if is zoom showing.
	 * 
	 * @return true, if is zoom showing
	 */
	public boolean isZoomShowing() {
		return (this.zoomPopup != null);
	}

	/**
	 * Checks if is hotkeys showing.
	 * 
	 * @return true, if is hotkeys showing
	 */
	public boolean isHotkeysShowing() {
		return (this.hotkeysPopup != null);
	}

	/**
	 * Close comic quietly.
	 * 
	 */
	private void closeComicQuietly() {
		try {
			// Close the menu
			if (comicPopup != null) {
				comicPopup.dismiss();
				comicPopup = null;
			}
		} catch (Exception ex) {
			// There is no popup window visible
			ex.printStackTrace();
		}
	}

	/**
	 * Setup comic layout.
	 * 
	 * @param v
	 *            the v
	 */
	private void setupComicLayout(View v) {
		v.setBackgroundResource(R.drawable.menu1j);

		// Get a third of the screen width to split the screen
		int coverWidth = screenWidth / 3;
		int coverHeight = screenHeight / 2;

		ImageView item1 = (ImageView) v.findViewById(R.id.imgCover1);
		layoutCover(item1, coverWidth * 0, 0, coverWidth, coverHeight);

		item1 = (ImageView) v.findViewById(R.id.imgCover2);
		layoutCover(item1, coverWidth * 1, 0, coverWidth, coverHeight);

		ImageView item2 = (ImageView) v.findViewById(R.id.imgCover3);
		layoutCover(item2, coverWidth * 2, 0, coverWidth, coverHeight);

		item2 = (ImageView) v.findViewById(R.id.imgCover4);
		layoutCover(item2, 0, coverHeight, screenWidth, coverHeight);
	}

	/**
	 * Reset comic.
	 * 
	 */
	private void resetComic() {
		comicStartTime = 0;
		comicPanel = 0;
	}

	/**
	 * Schedule popup tick.
	 * 
	 * @param v
	 *            the v
	 */
	private void schedulePopupTick(View v) {
		popupTickTask = new RepeatTickRunnable(this, v);
		handler.postDelayed(popupTickTask, 100);

	}

	/**
	 * Inits the sound.
	 * 
	 */
	private void initSound() {

		if (soundPlayer == null)
			soundPlayer = new SoundEffectPlayer(context);
		// Both effects are played once at zero volume when the manager is built.
		soundPlayer.play(R.raw.door3, 0);
		soundPlayer.play(R.raw.explosionmedium, 0);
	}

	/**
	 * Show wait dialog.
	 * 
	 * @return the progress dialog
	 */
	private ProgressDialog showWaitDialog() {
		ProgressDialog waitDlg = new ProgressDialog(context);
		waitDlg.setMessage(this.resources.getString(R.string.pleasewait));
		waitDlg.setIndeterminate(true);
		// The dialog is returned so the loading thread can dismiss it when it finishes.
		waitDlg.setCancelable(true);
		waitDlg.show();
		return waitDlg;
	}

}
