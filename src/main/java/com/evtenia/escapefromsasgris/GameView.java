/*
 * A custom Android view that runs a point-and-click adventure: onDraw first builds its helpers one
 * step per frame, then a Handler tick loop updates entities, scrolls the camera and switches rooms
 * while each frame redraws the scene. Taps and menus fill gestureState and the player's index
 * fields (lookIndex, examineIndex, pickupIndex, useTargetIndex), walkToDestination sends the
 * player toward the touch, and completeAction later turns whichever index is set into look,
 * examine, pick-up or per-room use handling. Drawing layers the room bitmap, scene sprites,
 * overlay buttons and the speech bubble, and introStep and scenePhase drive the intro fade and the
 * closing fall, curtain and credits sequence. Each room change saves progress, reloads the stage,
 * reapplies saved rules and places the player at the door facing the room just left.
 */
package com.evtenia.escapefromsasgris;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.evtenia.escapefromsasgris.achievement.Achievement;
import com.evtenia.escapefromsasgris.enums.Action;
import com.evtenia.escapefromsasgris.enums.CombineResult;
import com.evtenia.escapefromsasgris.enums.Gesture;
import com.evtenia.escapefromsasgris.enums.MouseButton;
import com.evtenia.escapefromsasgris.layout.Layout;
import com.evtenia.escapefromsasgris.listener.ObjectVerbListener;
import com.evtenia.escapefromsasgris.settings.GameSettings;
import com.evtenia.escapefromsasgris.settings.Preferences;
import com.evtenia.escapefromsasgris.sprite.DoorSprite;
import com.evtenia.escapefromsasgris.sprite.PersonSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;
import com.evtenia.escapefromsasgris.sprite.ToggleDoorSprite;
import com.evtenia.libraries.achievements.AchievementTracker;
import com.evtenia.libraries.audio.MusicManager;
import com.evtenia.libraries.audio.PlaybackMode;
import com.evtenia.libraries.audio.SoundEffectPlayer;
import com.evtenia.libraries.graphics.BitmapUtils;
import com.evtenia.libraries.graphics.ColorFilters;
import com.evtenia.libraries.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning for String.format without an explicit Locale, as used to build the
 * room image name in loadRoom.
 */
@SuppressLint("DefaultLocale")
public class GameView extends View
{
	private Context context;
	private Resources resources = null;
	private Activity activity;
	private SoundEffectPlayer soundEngine;
	/**
	 * First posted by startTimers; runTick reposts it after every tick unless paused is set.
	 */
	private Runnable tickTask;
	/**
	 * Milliseconds between ticks, which gives roughly 30 ticks per second.
	 */
	private int tickDelay = 33;
	private Handler mainHandler = new Handler();
	private DisplayMetrics displayMetrics;
	private MusicManager musicPlayer;
	/**
	 * Posts achievementPoller once, 100 ms after startTimers runs.
	 */
	Handler achievementHandler = new Handler();
	private Handler delayHandler;
	/**
	 * When true, runTick removes the pending tick instead of posting the next one, which stops the
	 * loop.
	 */
	private boolean paused = false;
	GestureDetector gestureDetector;
	/**
	 * When true, runTick skips entity updates and camera movement but still invalidates the view.
	 */
	private boolean updatesStopped = false;
	private int viewWidth = 0, viewHeight = 0; // Storleken på vyn

	// Skala
	private float baseScale = 1;
	/**
	 * Layout-to-view scale set in updateScale; loadRoom, initPlayArea and getBrokenJarY read it,
	 * so it must be set before they run.
	 */
	private float scaleX = 1;
	private float scaleY = 1;
	/**
	 * Stretch factors from updateScale, passed to viewport and itemFactory; both stay 1 until init
	 * step 86.
	 */
	private float xStretch = 1;
	private float yStretch = 1;

	// Grafikkontext
	private boolean antiAlias = true;
	/**
	 * Shared paint slots: 0 draws bitmaps and carries the brightness filter, 1 is the debug
	 * outline, 4 is the base white text and 3 is its double-size copy. The same array is handed to
	 * messageBox and popupManager, so changing a slot changes their drawing too.
	 */
	private Paint paints[] = new Paint[10];
	/**
	 * Reset and rebuilt for every sprite in prepareDrawMatrix, so it holds no state between
	 * sprites.
	 */
	private Matrix drawMatrix = new Matrix(); // Matris för rotationer

	// Dimensioner
	private int touchSize = 0;

	// Status
	private int currentRoom = 10109;
	/**
	 * Room left by the last switch; positionPlayer and updateItemStates use it to pick the arrival
	 * door and arrival-only state.
	 */
	private int previousRoom = 0;
	/**
	 * Zero means no switch is waiting. tryLeaveThrough sets it, and enterPendingRoom consumes it
	 * once the player has stopped walking.
	 */
	private int pendingRoom = 0;
	/**
	 * When true, onKeyDown hands every key to the base class and no menu opens.
	 */
	private boolean inputLocked = false;
	/**
	 * Time at which pauseMusic released the player, or 0 while music runs; enterPendingRoom
	 * restarts music once this is more than five minutes old.
	 */
	private long musicStoppedAt = 0;
	/**
	 * Created at init step 85; most item lookups, pick-ups and scaling go through it.
	 */
	ItemFactory itemFactory;
	private EntityUpdater entityUpdater;
	private ItemPlacer viewport;
	private PuzzleHandler puzzleHandler;
	private LevelBuilder sceneSwitcher;
	private SaveManager saveManager;
	private ScenePopupManager popupManager;
	GameSettings settings;
	View selfView;

	// Ritade element
	private Bitmap atlasBitmap;
	private Bitmap roomBitmap;
	/**
	 * Raw list of Sprite objects for the current room, player included. Integer indices into it
	 * are stored in gestureState.slot and in the player's index fields, so any reorder or
	 * insertion (sortEntities, insertAttachment) changes which object a stored index names.
	 */
	List sceneObjects;
	/**
	 * Screen-fixed buttons, hit-tested in screen coordinates without scrollOffset.
	 */
	private List overlayObjects;
	PersonSprite player;

	// Layout
	private int itemOffsetY = 10;
	private int pickupTolerance = 15;			// Toleransavstånd vid pickup
	private int floorY = itemOffsetY + 234;	// Golvyta
	/**
	 * Fractions of the view width: beyond 51% the camera scrolls right and below 49% it scrolls
	 * left, leaving a small dead zone in the middle.
	 */
	private float scrollRightRatio = 0.51f;
	private float scrollLeftRatio = 0.49f;
	/**
	 * Created at init step 81; the intro, fall sequence and idle hints all wait on its text
	 * becoming empty.
	 */
	SpeechBubble messageBox;
	/**
	 * From floorY * scaleY down to the bottom of the view; walk targets are clamped vertically
	 * into it.
	 */
	private Rect playArea;

	// Flaggor
	boolean handlingDoubleTap = false;

	// Rum
	private int scrollOffset = 0; 	// Hur långt mot höger vyn scrollar
	/**
	 * Pixel width of the source room image, read in loadRoom; only rooms wider than
	 * Layout.screenWidth scroll.
	 */
	private int roomWidth = 0;

	// Pulserande ljusstyrka
	private float brightnessPulse = 0;
	/**
	 * Sign flips in pulseBrightness to make brightnessPulse swing up and down.
	 */
	private int brightnessStep = 3;
	/**
	 * Last brightness put on paints[0]; setCanvasBrightness only rebuilds the filter when the
	 * target differs.
	 */
	private float appliedBrightness = 0;

	// Scenfaser
	private int introStep = 0;
	/**
	 * Height of the black intro bar; drawFadeBar fills it with viewHeight when it is 0 or less.
	 */
	private int fadeHeight = 0;
	/**
	 * Ending state: 0 is normal play, 1 to 3 black out the screen, 4 to 8 show the fall messages,
	 * 9 and 10 open the curtain, 11 starts the credits and 12 is the end state.
	 */
	int scenePhase = 0;
	/**
	 * Height of the black bar drawn from the top during phases 1 to 8; grows by viewHeight / 100
	 * per frame in phase 2.
	 */
	private int blackoutHeight = 0;
	/**
	 * Height of each of the top and bottom bars in drawCurtains; starts at half the view and
	 * shrinks to 0.
	 */
	private int curtainHeight = 0;

	// Pekhantering
	ObjectVerbListener menuSubmitListener;
	/**
	 * Holds the current touch: touchArea in world coordinates, the overlapped scene slot, the
	 * inventory slot, and the gesture and idle timestamps.
	 */
	GameItem gestureState;

	// Initsteg
	private int initStep = 0;				// Initsteg, 100 = klar
	/**
	 * Text under the loading percentage while runInitStep still has steps to run.
	 */
	private String initMessage = "";

	private SarcasticMessages textProvider;
	private long libraryBits = 0;					// En bit per läst bok
	private Vibrator vibrator;
	private int idleCounter = 0;					// Räknare för tomgångshint

	/**
	 * Created in the constructor but first posted in startTimers, at init step 20.
	 */
	private Runnable achievementPoller;

	/**
	 * Stores only the dependencies; everything else is built later by runInitStep from onDraw, so
	 * that getWidth and getHeight are read once the view has been laid out.
	 */
	public GameView(Context ctx, DisplayMetrics dm, GameSettings gs, SoundEffectPlayer sp)
	{
		super(ctx);

		this.achievementPoller = new ActionPoller(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// Runs before resources is needed; if ctx is not an Activity, activity and resources stay
		// null.
		bindActivity(ctx);
		this.context = ctx;
		this.displayMetrics = dm;
		this.settings = gs;
		this.soundEngine = sp;
		this.baseScale = settings.baseScale;
		this.antiAlias = settings.antiAlias;
		// A stored intro step of 6 or more means the intro has already been seen.
		introStep = settings.introStep;

		this.selfView = this;
	}

	/**
	 * When walkToDestination returns false the player is already over the touch point, so the
	 * examine is set and completed at once. Otherwise the player runs at twice the default speed
	 * and examineIndex waits for a later completeAction call.
	 */
	final void runAndExamine()
	{
		if(!walkToDestination())
		{
			applyGesture(Gesture.DOUBLETAP);
			completeAction(player, "actionRunAndExamine");
		}
		else
		{
			player.speed = player.defaultSpeed * 2.0f;
			applyGesture(Gesture.DOUBLETAP);
		}
	}

	/**
	 * Same flow as runAndExamine, but with pickUpSelected setting the pending pick-up instead of
	 * an examine.
	 */
	final void runAndPickUp()
	{
		if(!walkToDestination())
		{
			pickUpSelected();
			completeAction(player, "actionRunAndPickup");
		}
		else
		{
			player.speed = player.defaultSpeed * 2.0f;
			pickUpSelected();
		}
	}

	/**
	 * Same flow as runAndExamine, with useSelected setting the pending use target.
	 */
	final void runAndUse()
	{
		if(!walkToDestination())
		{
			useSelected();
			completeAction(player, "actionRunAndUse");
		}
		else
		{
			player.speed = player.defaultSpeed * 2.0f;
			useSelected();
		}
	}

	/**
	 * Clears all indices, then records the touched slot as the pick-up target. A slot of -1 means
	 * the touch hit nothing, and then nothing is set.
	 */
	private void pickUpSelected()
	{
		player.resetIndices();
		int slot = gestureState.slot;
		if(slot >= 0)
		{
			// Ids 205, 819 and 1603 to 1628 are routed to useSelected below, so a pick-up gesture
			// on them becomes a use.
			Sprite item = (Sprite)sceneObjects.get(slot);
			if(item != null)
			{
				// Vissa objekt används i stället för att plockas upp
				if(item.id != 205 && item.id != 819 && (item.id < 1603 || item.id > 1628))
				{
					// pickupIndex is what completeAction treats as the pick-up target.
					// useTargetIndex is the use target, and useIndex is the inventory slot held in
					// hand.
					player.pickupIndex = slot;
					messageBox.setHint(resources.getString(R.string.pickup) + " " + item.description);
				}
				else
				{
					useSelected();
				}
			}
		}
	}

	/**
	 * Sets both the scene target and the held inventory slot from gestureState; a target outside
	 * the list leaves only the indices set, with no verb or hint.
	 */
	private void useSelected()
	{
		player.resetIndices();
		player.useTargetIndex = gestureState.slot;
		player.useIndex = gestureState.inventorySlot;
		if(player.useTargetIndex >= 0 && player.useTargetIndex < sceneObjects.size())
		{
			player.setVerb(Action.USE);
			Sprite target = (Sprite)sceneObjects.get(player.useTargetIndex);
			if(target != null)
			{
				// A held inventory item gives the hint "use X on Y"; without one, the hint names
				// only the target.
				if(player.useIndex > -1)
				{
					Sprite inHand = (Sprite)player.items.get(gestureState.inventorySlot);
					messageBox.setHint(resources.getString(R.string.use) + " " + inHand.description + " "
							+ resources.getString(R.string.on) + " " + target.description);
				}
				else
				{
					messageBox.setHint(resources.getString(R.string.use) + " " + target.description);
				}
			}
		}
	}

	/**
	 * Checks look first, then examine, then inventory examine, and handles only the first index
	 * that is set. Only the inventory case shows text at once and clears its index; the scene
	 * cases just set the verb and hint for completeAction to finish later.
	 */
	final void lookOrExamineSelected()
	{
		if(player.lookIndex > -1)
		{
			player.setVerb(Action.LOOK);
			Sprite item = (Sprite)sceneObjects.get(player.lookIndex);
			messageBox.setHint(resources.getString(R.string.lookat) + " " + item.description);
		}
		else if(player.examineIndex > -1)
		{
			player.setVerb(Action.EXAMINE);
			Sprite item = (Sprite)sceneObjects.get(player.examineIndex);
			messageBox.setHint(resources.getString(R.string.examine) + " " + item.description);
		}
		else if(player.inventoryExamineIndex > -1)
		{
			player.setVerb(Action.EXAMINE);
			Sprite item = (Sprite)player.items.get(player.inventoryExamineIndex);
			messageBox.setHint(resources.getString(R.string.examine) + " " + item.description);
			messageBox.setText(item.getNextText());
			messageBox.setCentered(true);
			player.inventoryExamineIndex = -1;
		}
		// setGesture also restarts the idle-hint timer, so any look or examine counts as activity.
		setGesture(Gesture.NONE);
	}

	// Gå mot pekpunkten, returnerar false om spelaren redan står där
	private boolean walkToDestination()
	{
		// gestureState.touchArea holds the touch in world coordinates, because selectTouchTarget
		// added scrollOffset. Subtracting it here gives screen coordinates.
		Sprite touch = gestureState.touchArea;
		// With no touch area, nothing moves and false is returned, the same as arriving.
		if(touch != null)
		{
			PointF point = new PointF();
			point.y = touch.position.y;
			// The walk y is kept inside playArea; for example, a touch at y 50 with playArea.top
			// 300 walks to y 300.
			if(point.y < playArea.top)
				point.y = playArea.top;
			if(point.y > playArea.bottom)
				point.y = playArea.bottom;
			point.x = touch.position.x - scrollOffset;

			// Every toggle door in the room may pull the point out of its block area or onto its
			// bottom edge; see clampToDoor.
			for(int i = 0; i < sceneObjects.size(); i++)
			{
				Sprite item = (Sprite)sceneObjects.get(i);
				if(entityUpdater.isToggleDoor(item))
					clampToDoor(point, (ToggleDoorSprite)item);
			}

			// The player is kept in screen coordinates, so the screen x is compared with its
			// bounds; a touch inside its horizontal span counts as already there.
			Rect bounds = player.getBounds();
			if(bounds.left <= point.x && bounds.right >= point.x)
				return false;

			player.setTarget(point.x, point.y);
			popupManager.setPlayer(player);
			// Starting a walk closes any open action menu, option menu, zoom view or hotkey popup.
			if(popupManager.isActionMenuShowing())
				popupManager.dismissActionMenu();
			if(popupManager.isOptionMenuShowing())
				popupManager.hideOptionMenu();
			if(popupManager.isZoomShowing())
				popupManager.hideZoomPopup();
			if(popupManager.isHotkeysShowing())
				popupManager.hideHotkeys();

			// The verb and hint depend on the speed at this moment, so callers that double the
			// speed after this call still get the walk verb.
			if(player.speed == player.defaultSpeed)
			{
				player.setVerb(Action.WALK);
				messageBox.setHint(resources.getString(R.string.walkto));
			}
			else
			{
				player.setVerb(Action.RUN);
				messageBox.setHint(resources.getString(R.string.runTo));
			}
			return true;
		}
		return false;
	}

	/**
	 * A null list is replaced by a new one. loadStage fills the list and may return a different
	 * room id, which becomes currentRoom before the entities are sorted.
	 */
	private List prepareObjects(List objects)
	{
		List list = objects;
		if(list == null)
		{
			list = new ArrayList();
		}

		if(sceneSwitcher != null)
			currentRoom = sceneSwitcher.loadStage(currentRoom, list);
		if(entityUpdater != null)
			entityUpdater.sortEntities(list);

		return list;
	}

	/**
	 * Created only once; the size is multiplied by baseScale, so 11 with baseScale 2 gives 22.
	 */
	private void initTextPaint(float size)
	{
		if(paints[4] == null)
		{
			paints[4] = new Paint();
			paints[4].setColor(Color.WHITE);
			paints[4].setStyle(Paint.Style.FILL_AND_STROKE);
			paints[4].setAlpha(0xff);
			paints[4].setTextSize(baseScale * size);
		}
	}

	/**
	 * Does nothing until viewWidth is set and viewport exists, leaving roomBitmap as it was. Some
	 * rooms reuse another room's image, darkened or recoloured by the shifts chosen below.
	 */
	private void loadRoom(int id)
	{
		if(viewWidth > 0 && viewport != null)
		{
			// Flera rum återanvänder en annan rumsbild med ändrad kontrast/ljusstyrka
			int imageRoom = id;

			float contrastShift = 0;
			float brightnessShift = 0;
			int overlayColor = 0;

			switch(id)
			{
			case 10112:
			case 10123:
			case 10134:
			case 10142:
				imageRoom = 10107;
				contrastShift = -40;
				break;

			case 10113:
			case 10114:
			case 10126:
				imageRoom = 10107;
				contrastShift = -30;
				break;

			case 10116:
				imageRoom = 10109;
				brightnessShift = 10;
				contrastShift = -10;
				break;

			case 10118:
				overlayColor = Color.BLACK;
				break;

			case 10124:
				imageRoom = 10111;
				contrastShift = -20;
				break;

			case 10130:
				imageRoom = 10107;
				contrastShift = -100;
				break;

			case 10132:
			case 10138:
				imageRoom = 10107;
				contrastShift = -50;
				break;

			case 10136:
				imageRoom = 10117;
				brightnessShift = -180;
				break;

			case 10140:
				imageRoom = 10111;
				contrastShift = -40;
				break;

			default:
				break;
			}

			// The drawable name is "room" plus the image room id padded to six digits; 10107 gives
			// "room010107".
			int resourceId = getResources().getIdentifier(
					"room" + String.format("%06d", imageRoom), "drawable", activity.getPackageName());

			// Kolla bildstorlek
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			// The bounds-only decode reads the image width without allocating pixels; roomWidth
			// later decides whether the room scrolls.
			boundsOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), resourceId, boundsOptions);
			roomWidth = boundsOptions.outWidth;

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);

			if(bitmap != null)
			{
				int localWidth = bitmap.getWidth();
				int localHeight = bitmap.getHeight();

				float screenDensity = displayMetrics.density;
				// Guards the divisions below against a zero or negative density.
				if(screenDensity <= 0)
					screenDensity = 1.0f;

				Matrix scaleMatrix = new Matrix();
				// Layout scale divided by density; for example, scaleX 2 on a density-2 screen
				// gives a factor of 1.
				scaleMatrix.postScale(scaleX / screenDensity, scaleY / screenDensity);

				roomBitmap = BitmapUtils.cropTransformed(bitmap, 0, 0, localWidth, localHeight, scaleMatrix, antiAlias);

				if(contrastShift != 0)
					BitmapUtils.applyContrast(roomBitmap, contrastShift);
				if(brightnessShift != 0)
					BitmapUtils.applyBrightness(roomBitmap, brightnessShift);

				// A non-zero overlay colour replaces the whole bitmap with a solid fill the size
				// of the scaled room, so room 10118 is drawn entirely black.
				if(overlayColor != 0)
				{
					roomBitmap = BitmapUtils.createFilledBitmap((int)(localWidth * scaleX), (int)(localHeight * scaleY), overlayColor);
				}
			}
		}
	}

	// Placera spelaren vid dörren mot rummet vi kom ifrån
	private void positionPlayer(int prev, int current, PersonSprite person, Rect area)
	{
		MouseButton side = MouseButton.MIDDLE;
		person.position.y = area.exactCenterY();
		person.target = null;
		scrollOffset = 0;

		switch(current)
		{
		case 10107:
			if(prev == 10142)
				side = MouseButton.LEFT;
			else if(prev == 10109)
				side = MouseButton.RIGHT;
			break;

		case 10128:
			if(prev == 10126)
				side = MouseButton.LEFT;
			else if(prev == 10130)
			{
				side = MouseButton.MIDDLE;
				scrollOffset = viewWidth;
			}
			else if(prev == 10132)
			{
				side = MouseButton.RIGHT;
				scrollOffset = viewWidth;
			}
			break;

		case 10134:
			if(prev == 10132)
				side = MouseButton.LEFT;
			else if(prev == 10136)
				side = MouseButton.RIGHT;
			break;

		case 10136:
			if(prev == 10134)
				side = MouseButton.LEFT;
			else if(prev == 10138)
			{
				side = MouseButton.RIGHT;
				scrollOffset = viewWidth;
			}
			break;

		case 10138:
			if(prev == 10136)
				side = MouseButton.LEFT;
			else if(prev == 10140)
				side = MouseButton.RIGHT;
			break;

		case 10140:
			if(prev == 10138)
				side = MouseButton.LEFT;
			else if(prev == 10142)
			{
				side = MouseButton.RIGHT;
				scrollOffset = viewWidth;
			}
			break;

		case 10142:
			if(prev == 10140)
				side = MouseButton.LEFT;
			else if(prev == 10107)
				side = MouseButton.RIGHT;
			break;

		case 10109:
			if(prev == 10111)
			{
				side = MouseButton.RIGHT;
				scrollOffset = viewWidth;
			}
			else if(prev == 10107)
				side = MouseButton.LEFT;
			break;

		case 10111:
			if(prev == 10112)
			{
				side = MouseButton.RIGHT;
				scrollOffset = viewWidth;
			}
			else if(prev == 10109)
				side = MouseButton.LEFT;
			break;

		case 10112:
			if(prev == 10111)
				side = MouseButton.LEFT;
			else if(prev == 10116)
				side = MouseButton.MIDDLE;
			else if(prev == 10113)
				side = MouseButton.RIGHT;
			break;

		case 10113:
			if(prev == 10112)
				side = MouseButton.LEFT;
			else if(prev == 10114)
				side = MouseButton.RIGHT;
			break;

		case 10114:
			if(prev == 10117)
				side = MouseButton.RIGHT;
			else if(prev == 10113)
				side = MouseButton.LEFT;
			break;

		case 10116:
			if(prev == 10120)
			{
				side = MouseButton.RIGHT;
				scrollOffset = viewWidth;
			}
			else if(prev == 10112)
				side = MouseButton.LEFT;
			else if(prev == 10118)
			{
				side = MouseButton.MIDDLE;
				scrollOffset = viewWidth;
			}
			break;

		case 10117:
			if(prev == 10114)
				side = MouseButton.LEFT;
			else if(prev == 10118)
				side = MouseButton.MIDDLE;
			else if(prev == 10120)
			{
				side = MouseButton.RIGHT;
				scrollOffset = viewWidth;
			}
			break;

		case 10118:
			if(prev == 10116)
				side = MouseButton.LEFT;
			else if(prev == 10117)
				side = MouseButton.RIGHT;
			break;

		case 10120:
			if(prev == 10116)
				side = MouseButton.LEFT;
			else if(prev == 10117)
			{
				side = MouseButton.RIGHT;
				scrollOffset = viewWidth;
			}
			break;

		case 10122:
			if(prev == 10120)
				side = MouseButton.LEFT;
			else if(prev == 10123)
			{
				side = MouseButton.RIGHT;
				scrollOffset = viewWidth;
			}
			break;

		case 10123:
			if(prev == 10122)
				side = MouseButton.LEFT;
			else if(prev == 10124)
				side = MouseButton.RIGHT;
			break;

		case 10124:
			if(prev == 10123)
				side = MouseButton.LEFT;
			else if(prev == 10126)
			{
				side = MouseButton.RIGHT;
				scrollOffset = viewWidth;
			}
			break;

		case 10126:
			if(prev == 10124)
				side = MouseButton.LEFT;
			else if(prev == 10128)
				side = MouseButton.RIGHT;
			break;

		case 10130:
			if(prev == 10128)
				side = MouseButton.LEFT;
			break;

		case 10132:
			// Arriving in 10132 from any room other than 10128 uses the right door.
			if(prev == 10128)
				side = MouseButton.LEFT;
			else
				side = MouseButton.RIGHT;
			break;

		default:
			break;
		}

		// MouseButton values here name a door side, not a button.
		Sprite start = puzzleHandler.findDoorFor(sceneObjects, side);

		if(start != null)
		{
			switch(side)
			{
			// No scrollOffset is subtracted for LEFT because no LEFT case in the switch above
			// changes scrollOffset from 0.
			case LEFT:
				person.position.x = start.position.x;
				person.position.y = start.position.y;
				break;

			case MIDDLE:
				person.position.x = start.position.x - scrollOffset;
				// Middle doors put the player itemOffsetY (10) below the door's y.
				person.position.y = start.position.y + itemOffsetY;
				break;

			case RIGHT:
				person.position.x = start.position.x - scrollOffset;
				person.position.y = start.position.y;
				break;

			default:
				break;
			}
		}

		// Target equals position, so the player starts standing still where it was placed.
		person.target = new PointF(person.position.x, person.position.y);
	}

	private void bindActivity(Context ctx)
	{
		try
		{
			if(ctx instanceof Activity)
				this.activity = (Activity) ctx;

			if(activity != null)
				this.resources = activity.getResources();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The speaker and scene list are refreshed every frame before drawing, so the bubble always
	 * follows the current player and room.
	 */
	private void drawHud(Canvas c)
	{
		if(messageBox != null)
		{
			messageBox.setSpeaker(player);
			messageBox.setSceneObjects(sceneObjects);
			messageBox.drawHint(c);
			messageBox.draw(c);
		}
	}

	/**
	 * Draws only with showDebug. The player's bounds are in screen coordinates; other bounds are
	 * world coordinates and are shifted left by scrollOffset first.
	 */
	private void drawDebugBounds(Canvas c, Sprite item)
	{
		if(settings.showDebug)
		{
			Rect bounds = item.getBounds();

			if(item.isPlayer)
			{
				c.drawCircle(item.position.x, item.position.y, 10, paints[1]);
			}
			else
			{
				bounds.left -= scrollOffset;
				bounds.right -= scrollOffset;
			}
			c.drawRect(bounds, paints[1]);

			if(item.target != null)
			{
				c.drawCircle(item.target.x, item.target.y, 10, paints[1]);
				c.drawLine(item.position.x, item.position.y, item.target.x, item.target.y, paints[1]);
			}
		}
	}

	/**
	 * The list index lets setCanvasBrightness pulse only the object the action menu is showing.
	 */
	private void drawObjectBitmap(Canvas c, Sprite object, int i)
	{
		if(object != null)
		{
			Bitmap picture = object.getCurrentFrame();
			if(picture != null)
			{
				setCanvasBrightness(i);
				c.drawBitmap(picture, drawMatrix, paints[0]);
			}
		}
	}

	/**
	 * Non-clickable sprites are neither animated nor drawn, so setting player.clickable to false
	 * hides the player.
	 */
	private void drawObjects(Canvas c, List objects, long ticks)
	{
		if(objects != null && objects.size() > 0)
		for(int i = 0; i < objects.size(); i++)
		{
			Sprite object = (Sprite)objects.get(i);

			if(object != null && object.clickable)
			{
				object.advanceFrame(ticks);
				prepareDrawMatrix(c, object);
				drawObjectBitmap(c, object, i);
				drawDebugBounds(c, object);
			}
		}
	}

	// Håll spelaren utanför en stängd dörr
	private void clampToDoor(PointF newPoint, ToggleDoorSprite door)
	{
		if(door == null)
			return;

		Rect blockArea = door.getBounds();
		blockArea.left -= door.width;
		blockArea.top = 0;
		blockArea.right += door.width;

		switch(door.wallSide)
		{
		case LEFT:
		case RIGHT:
			blockArea.bottom = viewHeight;
			break;

		default:
			blockArea.bottom = (int)door.position.y;
			break;
		}

		// newPoint is in screen coordinates; adding scrollOffset compares it in world coordinates.
		if(blockArea.contains((int)newPoint.x + scrollOffset, (int)newPoint.y))
		{
			Rect doorBounds = door.getBounds();

			if(!door.open)
			{
				switch(door.wallSide)
				{
				case LEFT:
					if(newPoint.x + scrollOffset < doorBounds.right)
						newPoint.x = doorBounds.right - scrollOffset;
					break;

				case RIGHT:
					if(newPoint.x + scrollOffset > doorBounds.left)
						newPoint.x = doorBounds.left - scrollOffset;
					break;

				default:
					break;
				}
			}

			newPoint.y = doorBounds.bottom;
		}
	}

	/**
	 * Skipped while a special message is showing. The touch becomes a touchSize square in world
	 * coordinates, and the overlapped object index, or -1 for none, is stored as the slot.
	 */
	void selectTouchTarget(MotionEvent motion)
	{
		if(entityUpdater != null && !messageBox.isSpecialShowing())
		{
			if(player == null)
				player = entityUpdater.findPlayer();

			gestureState.touchArea = new Sprite();
			gestureState.touchArea.position = new PointF(motion.getX() + scrollOffset, motion.getY());
			gestureState.touchArea.setSize(touchSize, touchSize);

			gestureState.slot = viewport.findOverlapping(sceneObjects, gestureState.touchArea, true, 0);
			gestureState.inventorySlot = -1;
		}
	}

	/**
	 * Single tap stores the slot as a look, double tap as an examine; any other gesture only runs
	 * lookOrExamineSelected on the current indices.
	 */
	private void applyGesture(Gesture g)
	{
		switch(g)
		{
		case SINGLETAP:
			player.resetIndices();
			player.lookIndex = gestureState.slot;
			break;

		case DOUBLETAP:
			player.resetIndices();
			player.examineIndex = gestureState.slot;
			break;

		default:
			break;
		}

		lookOrExamineSelected();
	}

	/**
	 * overlayObjects holds only the satchel button added in addSatchelButton, so index 0 opens the
	 * action menu with no item chosen.
	 */
	private void onButtonTapped(Sprite owner, int index, Sprite touch)
	{
		if(entityUpdater != null)
		{
			switch(index)
			{
			case 0:
				popupManager.setPlayer(entityUpdater.findPlayer());
				popupManager.showActionMenu(null, currentRoom, sceneObjects, scrollOffset);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Shows the text after 500 ms. A new Handler is made on each call, so earlier posts still run.
	 */
	private void runDelayedAction(PersonSprite player, String description)
	{
		delayHandler = new Handler();
		delayHandler.postDelayed(new MessageTask(this, description, player), 500);
	}

	/**
	 * Out-of-range indices are ignored, and open toggle doors are not described.
	 */
	private void lookAtIndex(PersonSprite player, List objects, int i)
	{
		if(objects != null && objects.size() > i && i >= 0)
		{
			Sprite object = (Sprite)objects.get(i);
			if(!entityUpdater.isOpenToggleDoor(object))
			{
				player.setVerb(Action.LOOK);
				messageBox.setText(object.description);
			}
		}
	}

	/**
	 * A non-negative inventory id wins over the scene id, and with both negative the item stays
	 * null so nothing happens.
	 */
	void applyItemAction(PersonSprite player, List objects, int inventoryId, int sceneObjectId)
	{
		Sprite item = null;
		// A non-negative inventoryId is looked up in the inventory. Otherwise sceneObjectId is
		// looked up among the scene objects.
		if(inventoryId >= 0)
		{
			item = itemFactory.findItemById(player.items, inventoryId);
		}
		else if(sceneObjectId >= 0)
		{
			switch(sceneObjectId)
			{
			// Object 405 returns the carried items and applies rule 802 instead of interacting with
			// an item.
			case 405:
				popupManager.closeAll();
				popupManager.showComic();
				itemFactory.updateRoomState(objects, player);
				saveManager.updateRules10116(objects, player, 802);
				return;

			default:
				item = itemFactory.findItemById(objects, sceneObjectId);
				break;
			}
		}
		interactWithItem(player, objects, -1, item);
	}

	/**
	 * Acts on the player's current verb, and clears that verb only when an item was given.
	 */
	void interactWithItem(PersonSprite player, List objects, int i, Sprite inUse)
	{
		if(inUse != null)
		{
			switch(player.getVerb())
			{
				case PICKUP:
					CombineResult result = CombineResult.NONE;
					switch(inUse.id)
					{
						// Item 213 is freed and set moving with speed 50 instead of being picked
						// up.
						case 213:
							inUse.speed = 50;
							inUse.locked = false;
							inUse.selected = true;
							messageBox.setText(context.getString(R.string.wasntme));
							break;

						case 306:
							// Picking up 306 opens the object with id 305.
							itemFactory.pickUpItem(objects, i, inUse, player);
							Sprite pipes = itemFactory.findItemById(objects, 305);
							((DoorSprite)pipes).open = true;
							puzzleHandler.playAndVibrate(pipes.soundResId, pipes.vibrateMillis);
							messageBox.setText(context.getString(R.string.oops));
							break;

						case 2018:
							itemFactory.pickUpItem(objects, i, inUse, player);
							messageBox.setText(context.getString(R.string.sarcasticDisgusting1));
							break;

						// The pile ids 2117 to 2122 stay in the scene; the player gets a new ball
						// with id 2123 instead.
						case 2117:
						case 2118:
						case 2119:
						case 2120:
						case 2121:
						case 2122:
							// Ta en ny kula i stället för den i högen
							Sprite newShell = itemFactory.createCannonBall(new PointF(inUse.position.x, inUse.position.y), 2123);
							// Slot -1 leaves the pile where it is. The player gets a newly created
							// ball with id 2123.
							itemFactory.pickUpItem(objects, -1, newShell, player);
							messageBox.setText(context.getString(R.string.takeone));
							break;

						default:
							// ALREADYSAME and ALREADYSIMILAR say the item is already carried;
							// PICKED names the item taken, and any other result shows nothing.
							result = itemFactory.pickUpItem(objects, i, inUse, player);

							switch(result)
							{
								case ALREADYSAME:
								case ALREADYSIMILAR:
									messageBox.setText(context.getString(R.string.alreadyhave));
									break;

								case PICKED:
									messageBox.setText(context.getString(R.string.takena) + " " + inUse.description);
									break;

								default:
									break;
							}
							break;
					}
					break;

				case USE:
					switch(inUse.id)
					{
						case 307:
							// The item is consumed, and the door object with id 203 in the
							// current scene is opened.
							player.items.remove(inUse);
							saveManager.updateRules10107(objects, player, 307);
							((ToggleDoorSprite)itemFactory.findItemById(sceneObjects, 203)).open = true;
							messageBox.setText(textProvider.getStringRes(R.string.easier));
							settings.achievementPopup.setPending(Achievement.ACC_OVERLOOK);
							break;

						default:
							break;
					}
					break;

				default:
					break;
			}

			player.setVerb(Action.NONE);
		}
	}

	private void startRoomMusic(SoundEffectPlayer usedPlayer)
	{
		this.soundEngine = usedPlayer;
		startMusic(getMusicTracks());
	}

	/**
	 * Runs after rules are applied on each room load; previousRoom is -1 at game load, so
	 * arrival-only states are skipped then.
	 */
	private void updateItemStates(List objects, int previousRoom)
	{
		if(objects != null && objects.size() > 0)
		for(int i = objects.size() - 1; i >= 0; i--)
		{
			Sprite object = (Sprite)objects.get(i);
			switch(object.id)
			{
				case 213:
					if(((DoorSprite)object).open)
					{
						// An open jar 213 is moved down to the broken-jar floor height from
						// getBrokenJarY.
						object.position.y = getBrokenJarY();
						object.selected = true;
					}
					break;

				case 602:
					// Door 602 opens only on arrival from room 10117. refreshItemStates passes
					// -1, so this never fires at load.
					if(previousRoom == 10117)
					{
						((DoorSprite)object).open = true;
					}
					break;

				// Once 814 is open, its texts are replaced by the single ruined-painting line.
				case 814:
					if(((DoorSprite)object).open)
					{
						object.clearTexts();
						object.addText(textProvider.getStringRes(R.string.ruinedpainting));
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * A new MusicManager is made on each call. Volume is a percentage scaled to 0..1, so 80 gives
	 * 0.8; a track index of -1 leaves the room silent, and musicStoppedAt returns to 0.
	 */
	private void startMusic(int[] tracks)
	{
		musicPlayer = new MusicManager(activity);
		if(musicPlayer != null)
		{
			musicPlayer.mode = PlaybackMode.STOP;
			musicPlayer.setTrackIds(tracks);
			int currentMusic = getRoomTrackIndex();
			musicPlayer.setTrackIndex(currentMusic);
			musicPlayer.setVolume(settings.musicVolume / 100.0f);

			if(currentMusic >= 0)
				musicPlayer.play();

			musicStoppedAt = 0;
		}
	}

	/**
	 * A gesture less than 300 ms after the last accepted one is dropped; for example, one 200 ms
	 * later returns false and the timestamp is kept.
	 */
	boolean trySetGesture(String label, Gesture input)
	{
		// Minst 0,3 s mellan gester
		if(System.currentTimeMillis() - gestureState.startedAt < 300)
		{
			return false;
		}
		else
		{
			setGesture(input);
			gestureState.startedAt = System.currentTimeMillis();
			return true;
		}
	}

	/**
	 * Created only once, anti-aliased, with its size scaled by baseScale.
	 */
	private void initLabelPaint(float textSize)
	{
		if(paints[8] == null)
		{
			paints[8] = new Paint();
			paints[8].setColor(Color.WHITE);
			paints[8].setAntiAlias(true);
			paints[8].setTextSize(baseScale * textSize);
		}
	}

	// Byt rum om objektet är en öppen dörr
	private void tryLeaveThrough(int i)
	{
		Sprite item = (Sprite)sceneObjects.get(i);

		if(entityUpdater.isToggleDoor(item))
		{
			ToggleDoorSprite door = (ToggleDoorSprite)item;

			// destinationRoom holds the destination room id; 0 or less means the object does not
			// lead anywhere.
			if(door.destinationRoom > 0)
			{
				if(!door.open)
				{
					switch(item.id)
					{
						// A closed door with id 1802 gives no "closed" message.
						case 1802:
							break;

						default:
							messageBox.setText(textProvider.closedMessage());
							break;
					}
				}
				else
				{
					pendingRoom = door.destinationRoom;
				}
			}
		}
	}

	/**
	 * Drawn only with showDebug. Play time is shown in whole seconds, so 125000 ms gives "125s ".
	 */
	private void drawDebugInfo(Canvas c)
	{
		if(entityUpdater != null)
		{
			if(player == null)
				player = entityUpdater.findPlayer();

			if(settings.showDebug)
			{
				String msg = String.valueOf(settings.getAchievementTracker().totalPlayTime / 1000) + "s ";

				if(player.position != null)
				{
					msg += "curPoint.x = " + (int)player.position.x + " curPoint.y = " + (int)player.position.y + '\n';
					c.drawText(msg, 80, 100, paints[4]);
				}

				if(player.target != null)
				{
					String targetText = "destPoint.x = " + (int)player.target.x + " destPoint.y = " + (int)player.target.y;
					// The second line repeats the position text before the target, so both appear
					// together at y 140.
					c.drawText(msg + targetText, 80, 140, paints[4]);
				}
			}
		}
	}

	/**
	 * Builds the matrix in a set order: flip, rotate about the sprite centre, then translate to
	 * the screen, since each post call applies after the ones before. Any exception is swallowed
	 * and leaves the matrix partly built.
	 */
	private void prepareDrawMatrix(Canvas c, Sprite object)
	{
		if(drawMatrix == null || object == null)
			return;

		try
		{
			drawMatrix.reset();

			float degrees = updateRotation(c, object);

			float cx = object.width / 2;
			float cy = object.height / 2;

			// Spegla vertikalt när bilden pekar bakåt
			if(degrees < -90 && degrees > -270)
			{
				drawMatrix.postScale(1, -1, cx, cy);

				// The player only takes the angles 0 or -180.
				if(object.isPlayer)
					degrees = -180;
			}
			else if(object.isPlayer)
				degrees = 0;

			drawMatrix.postRotate(degrees, cx, cy);

			// The player and screenFixed sprites are drawn in screen coordinates and ignore
			// scrolling.
			float scrollShift = scrollOffset;
			if(object.isPlayer || object.screenFixed)
				scrollShift = 0;

			// For BOTTOMCENTER, position is the bottom centre, so the full height is subtracted;
			// height 60 at y 300 puts the top at 240.
			switch(object.anchorPoint)
			{
				case BOTTOMCENTER:
					drawMatrix.postTranslate(object.position.x - cx - scrollShift, object.position.y - (cy * 2));
					break;

				default:
					drawMatrix.postTranslate(object.position.x - cx - scrollShift, object.position.y - cy);
					break;
			}

		} catch (Exception e) {}
	}

	/**
	 * Resolves only the first set index, in the order look, examine, pick-up, use, then inventory
	 * examine, and clears it. Verb, hint and speed are reset and the walk target cleared. Looks
	 * and examines on a door can also start a room switch.
	 */
	void completeAction(PersonSprite player, String extra)
	{
		// Nothing is completed until saveManager.elapsedTime() reaches 1000 ms.
		if(player != null && saveManager.elapsedTime() >= 1000)
		{
			messageBox.setHint("");
			player.setVerb(Action.NONE);
			player.speed = player.defaultSpeed;

			if(player.lookIndex > -1)
			{
				lookAtIndex(player, sceneObjects, player.lookIndex);
				tryLeaveThrough(player.lookIndex);
				player.lookIndex = -1;
			}
			else if(player.examineIndex > -1)
			{
				examineItemAt(player, sceneObjects, player.examineIndex);
				tryLeaveThrough(player.examineIndex);
				player.examineIndex = -1;
			}
			else if(player.pickupIndex > -1)
			{
				pickUpAt(player, sceneObjects, player.pickupIndex);
				player.pickupIndex = -1;
			}
			else if(player.useTargetIndex > -1)
			{
				useItemAt(player, sceneObjects, player.useTargetIndex);
				player.useTargetIndex = -1;
				player.useIndex = -1;
			}
			else if(player.inventoryExamineIndex > -1)
			{
				player.inventoryExamineIndex = -1;
			}

			player.target = null;
		}
	}

	/**
	 * Open toggle doors are skipped. Some ids have special text; every examined painting opens the
	 * zoom popup, and an object with an attachment reveals it instead of showing the description.
	 */
	private void examineItemAt(PersonSprite player, List objects, int examineIndex)
	{
		if(objects != null && objects.size() > examineIndex && examineIndex >= 0)
		{
			Sprite object = (Sprite)objects.get(examineIndex);
			if(entityUpdater.isOpenToggleDoor(object))
				return;

			String description;

			switch(object.id)
			{
				case 123:
					// The text key is currentLevel * 100 + 6000, so level 2 gives "6200".
					description = object.nextText("" + (settings.currentLevel * 100 + 6000));
					break;

				case 824:
					if(object.getFrameIndex() == 2)
					{
						description = resources.getString(R.string.laughatme);
						settings.achievementPopup.setPending(Achievement.ACC_WATCHINGME);
						break;
					}
					description = object.getNextText();
					break;

				case 1205:
				case 1206:
					Sprite lever2 = itemFactory.findItemById(objects, 1206);
					// Both levers 1205 and 1206 read the frame of lever 1206, so the text is
					// "water" plus that frame number.
					int textId = resources.getIdentifier("water" + lever2.getFrameIndex(), "string", activity.getPackageName());
					description = resources.getString(textId);
					break;

				default:
					if(object.id >= 1603 && object.id <= 1628)
					{
						// Book ids 1603 to 1628 map to bits 0 to 25; for example, 1605 is bit 2,
						// mask 4, so each book adds to the count once per room visit.
						int bookBit = object.id - 1603;

						// Räkna varje bok bara första gången
						if((libraryBits & (long)Math.pow(2, bookBit)) == 0)
						{
							libraryBits += Math.pow(2, bookBit);

							settings.getAchievementTracker().progress += 1;
							settings.achievementPopup.setPending(Achievement.ACC_LIBRARIAN);
						}
					}

					description = object.getNextText();
					break;
			}

			if(entityUpdater.isPaintingEntity(object))
			{
				popupManager.setItems(sceneObjects, messageBox);
				popupManager.showZoomWithText(object, description);
			}

			player.setVerb(Action.EXAMINE);

			// When an attachment is revealed, the verb stays EXAMINE; otherwise it goes back to
			// NONE after the text.
			if(object.previousSprite != null && entityUpdater.isNotClosedPlainDoor(object))
			{
				itemFactory.insertAttachment(objects, examineIndex, object);
				puzzleHandler.playAndVibrate(R.raw.reveal, 100);
				messageBox.setText(object.getCaption());
			}
			else
			{
				messageBox.setText(description);
				player.setVerb(Action.NONE);
			}
		}
	}

	/**
	 * Passes -1 as the previous room so that arrival-only checks in updateItemStates stay off at
	 * load.
	 */
	private void refreshItemStates(List objects)
	{
		updateItemStates(objects, -1);
	}

	private float updateRotation(Canvas c, Sprite object)
	{
		// maxTurnPerFrame is the most degrees the angle may change per frame. Before the delay is
		// over, the current angle is returned unchanged.
		float degrees;
		if(!object.isDelayOver())
			degrees = object.currentAngle;
		else
		{
			degrees = object.targetAngle;

			if(object.maxTurnPerFrame > 0)
			{
				// For example, current -10, target -100 and maxTurnPerFrame 30 give a difference
				// of 90. That exceeds 30, so the angle becomes -40, or +20 when flipped.
				float offset = object.currentAngle - object.targetAngle;

				if(object.flipped)
				{
					if(offset < -object.maxTurnPerFrame || offset > object.maxTurnPerFrame)
						degrees = object.currentAngle + object.maxTurnPerFrame;
				}
				else if(offset < -object.maxTurnPerFrame || offset > object.maxTurnPerFrame)
					degrees = object.currentAngle - object.maxTurnPerFrame;

				// Keeps the angle in the range -360 to 0; for example, 20 becomes -340.
				if(degrees > 0)
					degrees -= 360;
				if(degrees < -360)
					degrees += 360;
			}

			// Sprites with easesVelocity ease velocityX towards targetVelocityX, while other
			// sprites snap to it. velocityY always eases.
			if(object.easesVelocity)
				object.velocityX = approachValue(object.velocityX, object.targetVelocityX);
			else
				object.velocityX = object.targetVelocityX;

			object.velocityY = approachValue(object.velocityY, object.targetVelocityY);

			object.currentAngle = degrees;

			// A non-zero rotation value is passed to scaleItem on every frame after the delay.
			if(object.rotation != 0)
				itemFactory.scaleItem(object, object.rotation);
		}
		return degrees;
	}

	/**
	 * Loads the room lazily when no bitmap exists yet. Passing -1 removes any pulse filter, and
	 * the image is drawn shifted left by scrollOffset.
	 */
	private void drawBackground(Canvas c)
	{
		if(entityUpdater != null)
		{
			if(roomBitmap == null)
				loadRoom(currentRoom);

			setCanvasBrightness(-1);

			c.drawBitmap(roomBitmap, -scrollOffset, 0, paints[0]);
		}
	}

	/**
	 * Open toggle doors are skipped. An object whose bottom is more than pickupTolerance above the
	 * player's top is out of reach, and only objects with locked set can be taken.
	 */
	private void pickUpAt(PersonSprite player, List objects, int i)
	{
		if(objects != null && objects.size() > i && i >= 0)
		{
			Sprite object = (Sprite)objects.get(i);
			if(entityUpdater.isOpenToggleDoor(object))
				return;

			player.setVerb(Action.PICKUP);

			Rect objectRect = object.getBounds();
			Rect playerRect = player.getBounds();

			if(objectRect.bottom < playerRect.top - pickupTolerance)
			{
				messageBox.setText(textProvider.unreachableMessage(object.description));
				player.setVerb(Action.NONE);
			}
			else if(!object.locked)
			{
				messageBox.setText(textProvider.cannotPickUpMessage(object, objectRect));
				player.setVerb(Action.NONE);
			}
			else
			{
				// Böj dig efter hur högt föremålet ligger
				if(objectRect.bottom < playerRect.top + playerRect.height() / 2)
				{
					player.setFacing(2);
				}
				else if(objectRect.bottom > playerRect.height() * 0.8f + playerRect.top)
				{
					player.setFacing(0);
				}
				else
				{
					player.setFacing(1);
				}
				delayHandler = new Handler();
				// The actual pick-up runs after 500 ms, with the list and index captured now.
				delayHandler.postDelayed(new DelayedItemUpdate(this, player, objects, i, object), 500);
			}
		}
	}

	private void updateIntro(Canvas c)
	{
		// Each step waits for the message box to be emptied before it shows the next intro
		// message. introStep starts from settings.introStep, so a stored value of 6 or more skips
		// the intro entirely.
		if(introStep == 0)
		{
			introStep = 1;
			messageBox.setText(textProvider.getStringRes(R.string.intromsg1));
		}
		else if(introStep == 1)
		{
			if(StringUtil.isEmpty(messageBox.getText()))
			{
				introStep = 2;
				messageBox.setText(textProvider.getStringRes(R.string.intromsg2));
			}
		}
		else if(introStep == 2)
		{
			if(StringUtil.isEmpty(messageBox.getText()))
			{
				introStep = 3;
				// The third message depends on the level; level 1 gives "intromsg3".
				int msgId = resources.getIdentifier("intromsg" + (settings.currentLevel + 2), "string", activity.getPackageName());
				messageBox.setText(resources.getString(msgId));
			}
		}
		else if(introStep == 3)
		{
			if(StringUtil.isEmpty(messageBox.getText()))
			{
				introStep = 4;
				messageBox.setText(textProvider.getStringRes(R.string.intromsg6));
			}
		}
		else if(introStep == 4)
		{
			if(StringUtil.isEmpty(messageBox.getText()))
			{
				introStep = 5;
			}
		}
		else if(introStep == 5)
		{
			// drawFadeBar fills fadeHeight with viewHeight on the frame step 5 begins, so the bar
			// shrinks by a hundredth of the view per frame for about 100 frames, then step 6 is
			// stored.
			fadeHeight -= viewHeight / 100;

			if(fadeHeight <= 0)
			{
				introStep = 6;
				savePreferences();
			}
		}
	}

	/**
	 * Open toggle doors are skipped except object 903. The room picks the puzzle handler, and its
	 * returned text is shown; some results instead pose the player and show the text after 500 ms,
	 * returning before the verb is cleared.
	 */
	final void useItemAt(PersonSprite player, List objects, int i)
	{
		if(objects != null && objects.size() > i && i >= 0)
		{
			Sprite object = (Sprite)objects.get(i);

			// Object 903 is usable even when isOpenToggleDoor is true for it.
			switch(object.id)
			{
				case 903:
					break;

				default:
					if(entityUpdater.isOpenToggleDoor(object))
						return;
					break;
			}

			player.setVerb(Action.USE);
			puzzleHandler.setSaveManager(saveManager);

			String description = "";
			switch(currentRoom)
			{
			case 10107:
				description = puzzleHandler.handleUse(player, objects, i);

				// Once the lace is removed, item 307 gets locked set, which makes it pickable in
				// pickUpAt.
				if(textProvider.getStringRes(R.string.removedLace).equals(description))
				{
					itemFactory.findItemById(objects, 307).locked = true;
				}
				break;

			case 10109:
				description = puzzleHandler.onPickLock(player, objects, i);
				if(description.equals(textProvider.getStringRes(R.string.onemorething)) ||
						description.equals(textProvider.getStringRes(R.string.shouldopen)))
				{
					player.setFacing(1);
					runDelayedAction(player, description);
					return;
				}
				else if(description.equals(textProvider.getStringRes(R.string.tooktooth)))
				{
					// The new tooth is inserted right after the object, which is why index i + 1
					// is then picked up.
					itemFactory.insertSharkTooth(objects, i, object);

					Sprite next = (Sprite)objects.get(i + 1);
					itemFactory.pickUpItem(objects, i + 1, next, player);

					player.setFacing(2);
					runDelayedAction(player, description);
					return;
				}
				break;

			case 10111:
				description = puzzleHandler.onLever(player, objects, i);

				if(description.equals(textProvider.getStringRes(R.string.hiddenSpoon))
				|| description.equals(textProvider.getStringRes(R.string.servietteonchair)))
				{
					player.setFacing(1);
					runDelayedAction(player, description);

					if(object.previousSprite != null)
						itemFactory.insertAttachment(objects, i, object);

					return;
				}
				else if(description.equals(textProvider.getStringRes(R.string.leverdesc4)))
				{
					player.setFacing(2);
					runDelayedAction(player, description);
					// A leverdesc4 result also drops the jar, after the delayed text has been
					// scheduled.
					puzzleHandler.dropJar(objects, i, object);
					return;
				}
				break;

			case 10112:
				description = puzzleHandler.onDial(player, objects, i);
				break;

			case 10113:
				description = puzzleHandler.onSwitch(player, objects, i);
				break;

			case 10114:
				description = puzzleHandler.onOpenAnotherBomber(player, objects, i);
				break;

			case 10116:
				description = puzzleHandler.onPaint(player, objects, i);

				if(description.equals(textProvider.getStringRes(R.string.hiddenSheet)))
				{
					player.setFacing(2);
					runDelayedAction(player, description);
					itemFactory.insertAttachment(objects, i, object);
					messageBox.setText(object.getCaption());
					return;
				}
				break;

			case 10117:
				switch(object.id)
				{
					case 907:
					case 911:
					case 912:
						// Objects 907, 911 and 912 open the hotkey popup instead of running a
						// puzzle.
						popupManager.showHotkeys(object);
						player.setVerb(Action.NONE);
						return;

					default:
						description = puzzleHandler.onTone(player, objects, i);
						break;
				}
				break;

			case 10118:
				description = puzzleHandler.onWhoKnows(player, objects, i);
				break;

			case 10120:
				description = puzzleHandler.onPourOil(player, objects, i);
				break;

			case 10122:
				description = puzzleHandler.onWater(player, objects, i);
				break;

			case 10123:
				description = puzzleHandler.onPullChain(player, objects, i);
				break;

			case 10124:
				description = puzzleHandler.onAthlete(player, objects, i);
				break;

			case 10126:
				description = puzzleHandler.onUnlockDoor(player, objects, i);
				break;

			case 10128:
				description = puzzleHandler.onBookPage(player, objects, i);
				break;

			case 10130:
				description = puzzleHandler.onClackTile(player, objects, i);
				break;

			case 10132:
				description = puzzleHandler.onClackTwo(player, objects, i);
				break;

			case 10134:
				description = puzzleHandler.onTaaaac(player, objects, i);
				break;

			case 10136:
				switch(object.id)
				{
					case 2004:
						popupManager.showHotkeys(object);
						player.setVerb(Action.NONE);
						return;

					default:
						description = puzzleHandler.onTickle(player, objects, i);
						break;
				}
				break;

			case 10138:
				description = puzzleHandler.onBurn(player, objects, i);
				break;

			case 10140:
				description = puzzleHandler.onFuseCord(player, objects, i);
				break;

			case 10142:
				description = puzzleHandler.onFuseCordLoose(player, objects, i);
				break;

			default:
				break;
			}

			messageBox.setText(description);
			player.setVerb(Action.NONE);
		}
	}

	// Musikspår för rummet, -1 = tyst
	private int getRoomTrackIndex()
	{
		// Rooms 10117 and 10136 are not listed and stay silent at -1; enterPendingRoom releases
		// the music player when entering them.
		int value = -1;

		switch(currentRoom)
		{
			case 10107:
			case 10109:
			case 10111:
			case 10112:
			case 10113:
				value = 0;
				break;

			case 10114:
			case 10116:
			case 10118:
			case 10120:
			case 10122:
			case 10123:
				value = 1;
				break;

			case 10124:
			case 10126:
			case 10128:
			case 10130:
			case 10132:
			case 10134:
				value = 2;
				break;

			case 10138:
			case 10140:
			case 10142:
				value = 3;
				break;

			default:
				break;
		}

		return value;
	}

	/**
	 * The bar is drawn only during step 5; updateIntro shrinks it.
	 */
	private void drawIntroFade(Canvas c)
	{
		if(introStep == 5)
		{
			drawFadeBar(c);
		}
	}

	/**
	 * Returns true for phases 4 to 12, where the normal scene drawing is replaced; phases 9, 10
	 * and 12 draw nothing here and leave it to runPhaseSequence.
	 */
	private boolean drawFallSequence(Canvas c)
	{
		boolean accepted = true;

		switch(scenePhase)
		{
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			drawFallBar(c);
			updateFallPhase(c);
			break;

		case 9:
		case 10:
		case 12:
			break;

		case 11:
			drawBackground(c);
			break;

		default:
			accepted = false;
			break;
		}

		return accepted;
	}

	/**
	 * Runs after the scene is drawn, so its bars cover the frame. Phase 1 pauses music and moves
	 * to 2 in a single frame.
	 */
	private void runPhaseSequence(Canvas c)
	{
		switch(scenePhase)
		{
		case 1:
			pauseMusic();
			drawFallBar(c);
			scenePhase = 2;
			break;

		case 2:
		case 3:
			drawFallBar(c);
			updateFallPhase(c);
			break;

		case 9:
		case 10:
			drawBackground(c);
			drawCurtains(c);
			updateCurtain(c);
			break;

		case 11:
			scenePhase = 12;

			settings.achievementPopup.setPending(Achievement.ACC_REVELATION);

			// Starta eftertexterna
			Intent creditsIntent = new Intent(activity, Credits.class);
			// The credits start in a new task that clears the current one, so this activity is not
			// returned to.
			creditsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(creditsIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * floorY is 244, so with scaleY 2 this gives (244 + 20) * 2 = 528.
	 */
	private float getBrokenJarY()
	{
		return (floorY + 20) * scaleY;
	}

	private float getButtonsFactor()
	{
		return displayMetrics.density;
	}

	/**
	 * A new Paint is made on every call; only the height changes between frames.
	 */
	private void drawFadeBar(Canvas c)
	{
		if(fadeHeight <= 0)
			fadeHeight = viewHeight;

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		c.drawRect(new Rect(0, 0, viewWidth, fadeHeight), paint);
	}

	private void drawFallBar(Canvas c)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		c.drawRect(new Rect(0, 0, viewWidth, blackoutHeight), paint);
	}

	// Ett initsteg per anrop, false när allt är klart
	private boolean runInitStep()
	{
		// Each onDraw call runs one step, and initStep doubles as the percentage on the loading
		// screen, so step 35 shows 35%. Later steps use objects built in earlier ones, so their
		// order must be kept.
		boolean stepRan;

		if(initStep >= 100)
			stepRan = false;
		else
		{
			switch(initStep)
			{
			case 0:
				textProvider = new SarcasticMessages(context);
				initMessage = textProvider.getStringRes(R.string.initperc00);
				puzzleHandler = new PuzzleHandler(activity, textProvider);
				viewport = new ItemPlacer(this, context, displayMetrics);
				viewport.setZoomLevel(baseScale);
				viewport.setSnapEnabled(antiAlias);
				initStep = 10;
				break;

			case 10:
				initMessage = textProvider.getStringRes(R.string.initperc10);
				initGestureState();
				initStep = 20;
				break;

			case 20:
				initMessage = textProvider.getStringRes(R.string.initperc20);
				startTimers();
				initStep = 35;
				break;

			case 35:
				initMessage = textProvider.getStringRes(R.string.initperc35);
				vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
				puzzleHandler.setVibrator(vibrator);
				initStep = 40;
				break;

			case 40:
				initMessage = textProvider.getStringRes(R.string.initperc40);
				puzzleHandler.init(soundEngine, settings);
				initStep = 50;
				break;

			case 50:
				initMessage = textProvider.getStringRes(R.string.initperc50);
				initInput();
				initStep = 60;
				break;

			case 60:
				initMessage = textProvider.getStringRes(R.string.initperc60);
				loadRoom(currentRoom);
				// viewWidth is still 0 at this step, so loadRoom returns without loading;
				// drawBackground loads the room later, when roomBitmap is null.
				initStep = 70;
				break;

			case 70:
				initMessage = textProvider.getStringRes(R.string.initperc70);
				// The atlas must exist before createPlayer and addSatchelButton read from it. A
				// touchSize of 1 makes each touch a 1x1 pixel square.
				atlasBitmap = BitmapUtils.loadAssetBitmap(getResources().getAssets(), "res5.dat");
				touchSize = 1;
				initStep = 80;
				break;

			case 80:
				initMessage = textProvider.getStringRes(R.string.initperc80);
				initViewSize();
				// Must come before step 86, which scales from viewWidth and viewHeight.
				initStep = 81;
				break;

			case 81:
				initMessage = textProvider.getStringRes(R.string.initperc81);
				messageBox = new SpeechBubble(viewport, textProvider);
				messageBox.setListener(new SizeChangeHandler(this));
				initStep = 82;
				break;

			case 82:
				initMessage = textProvider.getStringRes(R.string.initperc82);
				entityUpdater = new EntityUpdater(viewport);
				entityUpdater.setListener(new TextHandler(this));
				initStep = 83;
				break;

			case 83:
				initMessage = textProvider.getStringRes(R.string.initperc83);
				popupManager = new ScenePopupManager(context, viewport, settings);
				popupManager.setActionListener(new GameActionHandler(this));
				initStep = 84;
				break;

			case 84:
				initMessage = textProvider.getStringRes(R.string.initperc84);
				popupManager.setItemListener(new ItemActionHandler(this));
				initStep = 85;
				break;

			case 85:
				initMessage = textProvider.getStringRes(R.string.initperc85);
				itemFactory = new ItemFactory(activity, viewport, settings);
				entityUpdater.setEntityFactory(itemFactory);
				popupManager.setItemFactory(itemFactory);
				puzzleHandler.setItemFactory(itemFactory);
				initStep = 86;
				break;

			case 86:
				initMessage = textProvider.getStringRes(R.string.initperc86);
				// This must follow step 81 and step 83, because initPaints hands the paint array
				// to messageBox and popupManager.
				initPaints();
				// updateScale calls itemFactory, so it must run after step 85. It also sets
				// scaleY, which initPlayArea and getBrokenJarY on the following lines depend on.
				updateScale();
				initPlayArea();
				puzzleHandler.setBrokenJarY(getBrokenJarY());
				entityUpdater.setSpawnY(getBrokenJarY());
				initStep = 87;
				break;

			case 87:
				initMessage = textProvider.getStringRes(R.string.initperc87);
				sceneSwitcher = new LevelBuilder(viewport, itemFactory);
				saveManager = new SaveManager(itemFactory, settings, puzzleHandler);
				currentRoom = saveManager.getStage();
				initStep = 88;
				break;

			case 88:
				initMessage = textProvider.getStringRes(R.string.initperc88);
				// A null sceneObjects is replaced by a new list, and createPlayer then appends the
				// player to it.
				sceneObjects = prepareObjects(sceneObjects);
				createPlayer();
				initStep = 89;
				break;

			case 89:
				initMessage = textProvider.getStringRes(R.string.initperc89);
				overlayObjects = new ArrayList();
				addSatchelButton();
				// Sorted again because the player was added after prepareObjects sorted the list.
				entityUpdater.sortEntities(sceneObjects);
				initStep = 90;
				break;

			case 90:
				initMessage = textProvider.getStringRes(R.string.initperc90);
				startRoomMusic(soundEngine);
				initStep = 91;
				break;

			case 91:
				initMessage = textProvider.getStringRes(R.string.initperc91);

				if(saveManager != null)
				{
					saveManager.applyRules(currentRoom, sceneObjects, player);
					// Rules are applied before the player is loaded, and loadPlayer returns the
					// saved scroll offset.
					scrollOffset = saveManager.loadPlayer(player);
				}

				saveManager.loadTotalTime(settings.getAchievementTracker());

				refreshItemStates(sceneObjects);

				initStep = 100;
				break;

			default:
				break;
			}
			stepRan = true;
		}
		return stepRan;
	}

	/**
	 * The pulse climbs by 3 until it passes 100 and falls until it passes -10; for example, 99
	 * goes to 102 and the step turns to -3.
	 */
	private void pulseBrightness()
	{
		brightnessPulse += brightnessStep;
		if(brightnessPulse > 100)
			brightnessStep = -3;
		else if(brightnessPulse < -10)
			brightnessStep = 3;
	}

	/**
	 * Phase 2 grows the black bar until it covers the view. Phases 3 to 8 each wait for the bubble
	 * to be empty, show the next text, and for the first three also play a beep and vibrate. Phase
	 * 8 then loads the closing image.
	 */
	private void updateFallPhase(Canvas c)
	{
		switch(scenePhase)
		{
		case 2:
			blackoutHeight += viewHeight / 100;
			if(blackoutHeight >= viewHeight)
				scenePhase = 3;
			break;

		case 3:
			if(StringUtil.isEmpty(messageBox.getText()))
			{
				scenePhase = 4;
				messageBox.setText(textProvider.getStringRes(R.string.fallmsg1));
				soundEngine.play(R.raw.bip, settings.fxVolume / 100.0f);
				if(settings.vibrationEnabled)
					vibrator.vibrate(100);
			}
			break;

		case 4:
			if(StringUtil.isEmpty(messageBox.getText()))
			{
				scenePhase = 5;
				messageBox.setText(textProvider.getStringRes(R.string.fallmsg2));
				soundEngine.play(R.raw.bip, settings.fxVolume / 100.0f);
				if(settings.vibrationEnabled)
					vibrator.vibrate(100);
			}
			break;

		case 5:
			if(StringUtil.isEmpty(messageBox.getText()))
			{
				scenePhase = 6;
				messageBox.setText(textProvider.getStringRes(R.string.fallmsg3));
				soundEngine.play(R.raw.bip, settings.fxVolume / 100.0f);
				if(settings.vibrationEnabled)
					vibrator.vibrate(100);
			}
			break;

		case 6:
			if(StringUtil.isEmpty(messageBox.getText()))
			{
				scenePhase = 7;
				messageBox.setText(textProvider.getStringRes(R.string.fallmsg4));
			}
			break;

		case 7:
			if(StringUtil.isEmpty(messageBox.getText()))
			{
				scenePhase = 8;
				messageBox.setText(textProvider.getStringRes(R.string.fallmsg5));
			}
			break;

		case 8:
			if(StringUtil.isEmpty(messageBox.getText()))
			{
				scenePhase = 9;
				roomBitmap = BitmapUtils.loadAssetBitmap(getResources().getAssets(), "res6.dat");
				// The closing image is stretched to the whole view instead of being scaled like a
				// room.
				roomBitmap = BitmapUtils.scaleTo(roomBitmap, viewWidth, viewHeight, antiAlias);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * commit writes synchronously, so the intro step is stored before the next frame.
	 */
	private void savePreferences()
	{
		SharedPreferences.Editor editor = Preferences.getPreferences(context).edit();
		editor.putInt("prefIntro", introStep);
		editor.commit();
	}

	/**
	 * Draws two bars, one at the top and one at the bottom, each curtainHeight high.
	 */
	private void drawCurtains(Canvas c)
	{
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);

		c.drawRect(new Rect(0, 0, viewWidth, curtainHeight), paint);
		c.drawRect(new Rect(0, viewHeight - curtainHeight, viewWidth, viewHeight), paint);
	}

	/**
	 * Runs only while viewWidth is 0. paints[0] is created here, and drawBackground and
	 * drawObjectBitmap need it.
	 */
	private void initViewSize()
	{
		if(viewWidth == 0)
		{
			viewWidth = getWidth();
			viewHeight = getHeight();
			paints[0] = new Paint();
			updateViewport();
		}
	}

	/**
	 * Phase 9 sets each bar to half the view, so the screen starts fully black; phase 10 shrinks
	 * them by a hundredth of the height per frame, about 50 frames, then phase 11 starts the
	 * credits.
	 */
	private void updateCurtain(Canvas c)
	{
		switch(scenePhase)
		{
		case 9:
			curtainHeight = viewHeight / 2;
			scenePhase = 10;
			break;

		case 10:
			curtainHeight -= viewHeight / 100;
			if(curtainHeight <= 0)
				scenePhase = 11;
			break;

		default:
			break;
		}
	}

	private void updateScale()
	{
		// Scales map layout coordinates to the view. For example, a view twice as wide as
		// Layout.screenWidth gives scaleX 2.
		scaleX = (float)viewWidth / Layout.screenWidth;
		scaleY = (float)viewHeight / Layout.screenHeight;
		// xStretch is viewWidth divided by worldWidth / scaleFactor * density, and yStretch works
		// the same way with the heights.
		xStretch = Layout.worldWidth / Layout.scaleFactor * displayMetrics.density;
		xStretch = viewWidth / xStretch;
		yStretch = Layout.worldHeight / Layout.scaleFactor * displayMetrics.density;
		yStretch = viewHeight / yStretch;
		baseScale = settings.baseScale;

		viewport.setLayoutScaleX(scaleX);
		viewport.setLayoutScaleY(scaleY);
		viewport.setStretchX(xStretch);
		viewport.setStretchY(yStretch);
		viewport.setZoomLevel(baseScale);

		itemFactory.setBaseScale(baseScale);
		itemFactory.setWidthScale(xStretch);
		itemFactory.setHeightScale(yStretch);
	}

	/**
	 * The top bound given to viewport is floorY in unscaled layout units.
	 */
	private void updateViewport()
	{
		viewport.setScreenWidth(this.viewWidth);
		viewport.setScreenHeight(this.viewHeight);
		viewport.setTopBound(floorY);
	}

	/**
	 * paints[3] is copied from paints[4], so initTextPaint must run first. The finished array is
	 * passed to messageBox and popupManager, so both must already exist.
	 */
	private void initPaints()
	{
		initOutlinePaint();
		initRedPaint();
		initTextPaint(11);

		if(paints[5] == null)
		{
			paints[5] = new Paint();
			paints[5].setColor(Color.BLACK);
			paints[5].setStyle(Paint.Style.FILL_AND_STROKE);
			paints[5].setAlpha(0xff);
			// Black bold text about 1% larger than paints[4], at 11 scaled by baseScale.
			paints[5].setTextSize(1.01f * 11 * baseScale);
			paints[5].setFakeBoldText(true);
		}

		if(paints[6] == null)
		{
			paints[6] = new Paint();
			paints[6].setColor(Color.GRAY);
			paints[6].setStyle(Paint.Style.FILL_AND_STROKE);
			paints[6].setAlpha(0xff);
			paints[6].setTextSize(baseScale * 11);
		}

		// Dubbel storlek jämfört med paints[4]
		if(paints[3] == null)
		{
			paints[3] = new Paint(paints[4]);
			paints[3].setTextSize(2 * 11 * baseScale);
		}

		initLabelPaint(11);

		if(paints[7] == null)
			paints[7] = new Paint();

		messageBox.setPaints(paints);
		popupManager.setPaints(paints);
	}

	private void initOutlinePaint()
	{
		if(paints[1] == null)
		{
			paints[1] = new Paint();
			paints[1].setARGB(0xff, 0xff, 128, 0);
			paints[1].setStyle(Paint.Style.STROKE);
			paints[1].setStrokeWidth(1);
			paints[1].setTextSize(20);
		}
	}

	private void initRedPaint()
	{
		if(paints[2] == null)
		{
			paints[2] = new Paint();
			paints[2].setColor(0xffff0000);
			paints[2].setStyle(Paint.Style.STROKE);
			paints[2].setStrokeWidth(2);
			paints[2].setTextSize(20);
		}
	}

	// Skapa spelaren
	private void createPlayer()
	{
		player = itemFactory.createPerson(true, atlasBitmap, settings.avatarNumber);

		if(playArea == null)
			initPlayArea();
		player.position.x = playArea.exactCenterX();
		player.position.y = playArea.exactCenterY();
		player.target = null;

		player.setFrameDuration(200);
		player.setPositionListener(new PointReachedHandler(this));

		sceneObjects.add(player);
	}

	private void initPlayArea()
	{
		this.playArea = new Rect(0, (int)(floorY * scaleY), viewWidth, viewHeight);
	}

	/**
	 * Index -1 is the background and never pulses; only the object at gestureState.slot pulses
	 * while the action menu is open.
	 */
	private void setCanvasBrightness(int i)
	{
		float target;
		// Pulsera det markerade objektet medan aktionsmenyn visas
		if(popupManager.isActionMenuShowing() && i > -1 && gestureState.slot == i)
		{
			pulseBrightness();
			target = this.brightnessPulse;
		}
		else
		{
			target = 0;
		}

		if(appliedBrightness != target)
		{
			appliedBrightness = target;
			if(appliedBrightness == 0)
				paints[0].setColorFilter(null);
			else
				paints[0].setColorFilter(ColorFilters.brightness(appliedBrightness));
		}
	}

	/**
	 * Any gesture restarts the idle timer and the idle counters, and clears lastTapTime.
	 */
	final void setGesture(Gesture gesture)
	{
		gestureState.idleTimerStart = System.currentTimeMillis();
		gestureState.lastTapTime = 0;
		gestureState.gesture = gesture;
		idleCounter = 0;
		textProvider.resetIdle();
	}

	/**
	 * Overlay buttons are tested in screen coordinates, without scrollOffset; a tap on no
	 * clickable button becomes a single tap in the scene.
	 */
	final void setGestureSingleTap(MotionEvent event)
	{
		Sprite touch = new Sprite();
		touch.position = new PointF(event.getX(), event.getY());
		touch.setSize(touchSize, touchSize);
		int button = viewport.findOverlapping(overlayObjects, touch, false, 0);
		if(button > -1 && ((Sprite)overlayObjects.get(button)).clickable)
		{
			onButtonTapped(player, button, touch);
		}
		else
		{
			setGesture(Gesture.SINGLETAP);
			handleSingleTapAction();
		}
	}

	private void initGestureState()
	{
		this.gestureState = new GameItem();
	}

	/**
	 * Starts the tick loop and the achievement poller; called from init step 20.
	 */
	private void startTimers()
	{
		this.tickTask = new UpdateTask(this);
		mainHandler.postDelayed(tickTask, this.tickDelay);
		achievementHandler = new Handler();
		achievementHandler.postDelayed(achievementPoller, 100);
	}

	/**
	 * Order matters: elapsed time and scroll offset are fed to entityUpdater before entities
	 * update, and the camera moves after. invalidate runs on every tick, even before init
	 * completes.
	 */
	final void runTick()
	{
		if(entityUpdater != null && !this.updatesStopped)
		{
			entityUpdater.updateElapsed();
			entityUpdater.setScrollOffset(scrollOffset);
			entityUpdater.updateAll(sceneObjects);
			showIdleHint();
			entityUpdater.markStartTime();
			updateCamera();
		}

		invalidate();

		if(this.paused)
			mainHandler.removeCallbacks(tickTask);
		else
			mainHandler.postDelayed(tickTask, this.tickDelay);
	}

	// Visa en tips-text efter en stunds inaktivitet
	private void showIdleHint()
	{
		if(scenePhase == 0 && gestureState.idleTimerStart > 0 && System.currentTimeMillis() - gestureState.idleTimerStart >= 10 * 1000)
		{
			gestureState.idleTimerStart = System.currentTimeMillis();
			idleCounter++;

			switch(textProvider.getIdleCount())
			{
			case 0:
				if(idleCounter < 4)
					return;
				break;
			case 1:
				if(idleCounter < 3)
					return;
				break;
			case 2:
				if(idleCounter < 2)
					return;
				break;
			default:
				break;
			}

			idleCounter = 0;
			messageBox.setText(textProvider.idleMessage(settings));
		}
	}

	/**
	 * Crops a 31x35 button from the atlas at x 396, with the row chosen by avatar number, then
	 * scales it by screen density.
	 */
	private void addSatchelButton()
	{
		final float factor = getButtonsFactor();

		Sprite sprite = new Sprite();
		sprite.name = "ButtonSatchel";
		sprite.setSize(31, 35);
		sprite.setFrameIndex(0);

		// Knappbilden hämtas ur atlasen
		Bitmap currentButton = BitmapUtils.cropRegion(atlasBitmap, 396, (settings.avatarNumber - 1) * 66 + 31, sprite.width, sprite.height, antiAlias);
		if(currentButton != null)
			sprite.addFrame(currentButton);
		itemFactory.scaleItem(sprite, factor);

		// The button is 31x35 before density scaling, and its y position in the atlas depends on
		// settings.avatarNumber. For example, avatar 2 gives 97. x at half the width puts its left
		// edge at 0, and y sits at 22% of the view height.
		sprite.position = new PointF(sprite.width / 2, (float)(viewHeight * 0.22));
		// Target equals position, so the button does not move.
		sprite.target = sprite.position;
		sprite.screenFixed = true;

		overlayObjects.add(sprite);

		BitmapUtils.recycleBitmap(currentButton);
	}

	/**
	 * The camera only moves and room switches only happen while the player has no walk target.
	 */
	private void updateCamera()
	{
		if(player != null && player.position != null && player.target == null)
		{
			// Only rooms whose source image is wider than Layout.screenWidth scroll.
			if(roomWidth > Layout.screenWidth)
				scrollCamera();

			handlePendingRoom();
		}
	}

	/**
	 * While the player is past the scroll line, it moves back by its speed as the offset moves the
	 * other way, clamped to 0..viewWidth. Example: viewWidth 1000, offset 995, speed 8 gives
	 * offset 1003, clamped to 1000, and the player moves from 520 to 512.
	 */
	private void scrollCamera()
	{
		if(player.position.x >= viewWidth * scrollRightRatio)
		{
			if(scrollOffset < viewWidth)
			{
				player.position.x -= player.speed;
				scrollOffset += player.speed;

				if(scrollOffset > viewWidth)
					scrollOffset = viewWidth;
			}
		}
		else if(player.position.x <= viewWidth * scrollLeftRatio)
		{
			if(scrollOffset > 0)
			{
				player.position.x += player.speed;
				scrollOffset -= player.speed;

				if(scrollOffset < 0)
					scrollOffset = 0;
			}
		}
	}

	private void handlePendingRoom()
	{
		if(pendingRoom != 0)
		{
			enterPendingRoom();
		}
	}

	/**
	 * Runs the switch in order: music handling, save under the old room, swap ids, load the stage,
	 * apply saved rules, set item states, place the player, reset counters, sort, load the image,
	 * then award achievements.
	 */
	private void enterPendingRoom()
	{
		if(entityUpdater == null)
			return;

		switch(pendingRoom)
		{
			case 10117:
			case 10136:
				if(musicPlayer != null)
					musicPlayer.release();
				break;

			// Room 10144 starts the ending instead of a stage; pendingRoom stays set, so later
			// ticks reach this case again and the scenePhase check stops it from restarting.
			case 10144:
				if(scenePhase == 0)
				{
					scenePhase = 1;
					player.clickable = false;
					pauseMusic();
				}
				return;

			default:
				// Starta om musiken efter lång paus
				if(musicStoppedAt != 0 && System.currentTimeMillis() - musicStoppedAt > 300000)
				{
					// 300000 ms is 5 minutes. musicStoppedAt is non-zero only after pauseMusic has
					// released the player.
					startRoomMusic(soundEngine);
				}
				break;
		}

		trackPlaytime();

		// trackPlaytime above saves under the room being left, before currentRoom changes.
		previousRoom = currentRoom;
		currentRoom = pendingRoom;
		pendingRoom = 0;

		currentRoom = sceneSwitcher.loadStage(currentRoom, sceneObjects);
		saveManager.applyRules(currentRoom, sceneObjects, player);
		updateItemStates(sceneObjects, previousRoom);
		positionPlayer(previousRoom, currentRoom, player, playArea);

		textProvider.resetCounters();
		puzzleHandler.setMessages(textProvider);
		messageBox.setMessages(textProvider);
		settings.resetAchievementProgress();
		// The books read are forgotten with the count, so each visit counts each book once.
		libraryBits = 0;
		entityUpdater.sortEntities(sceneObjects);
		loadRoom(currentRoom);

		// At most one achievement is queued per switch, checked in this order.
		if(settings.achievementPopup.canEarn(settings.getAchievementTracker(), Achievement.ACC_WANDERED))
			settings.achievementPopup.setPending(Achievement.ACC_WANDERED);
		else if(settings.achievementPopup.canEarn(settings.getAchievementTracker(), Achievement.ACC_UNEMPLOYED))
			settings.achievementPopup.setPending(Achievement.ACC_UNEMPLOYED);
		else if(previousRoom == 10109 && currentRoom == 10111 && saveManager.isFlagSetAt(10142, 2301, 2303))
			settings.achievementPopup.setPending(Achievement.ACC_PASSGO);
	}

	/**
	 * Adds the time from saveManager.elapsedTime to the total play time, then saves the room,
	 * objects, player, scroll offset and tracker.
	 */
	private void trackPlaytime()
	{
		AchievementTracker atracker = settings.getAchievementTracker();
		atracker.totalPlayTime += saveManager.elapsedTime();

		saveManager.saveGame(currentRoom, sceneObjects, player, scrollOffset, atracker);
	}

	// Flytta värdet ett steg mot målet utan att passera det
	private float approachValue(float source, float target)
	{
		// The step equals baseScale and never overshoots. For example, source 0, target 2.5 and
		// step 1 give 1, then 2, then 2.5.
		float stepSize = baseScale;

		if(source < target)
		{
			source += stepSize;
			if(source > target)
				return target;
		}
		else if(source > target)
		{
			source -= stepSize;
			if(source < target)
				return target;
		}

		return source;
	}

	/**
	 * invalidate asks for another frame, so drawing keeps running the remaining init steps until
	 * they are done.
	 */
	private Paint drawLoadingProgress(Canvas c, String msg, int perc)
	{
		Paint loadingPaint = new Paint();
		loadingPaint.setStyle(Paint.Style.FILL);
		loadingPaint.setColor(Color.DKGRAY);
		loadingPaint.setTextSize(30);
		c.drawText(resources.getString(R.string.loading) + ": " + perc + "%", 50, 100, loadingPaint);
		c.drawText(resources.getString(R.string.initializing) + ": " + msg + "...", 50, 130, loadingPaint);
		invalidate();
		return loadingPaint;
	}

	/**
	 * The order matches the indices 0 to 3 from getRoomTrackIndex.
	 */
	private int[] getMusicTracks()
	{
		return new int[] {
				R.raw.music1,
				R.raw.music2,
				R.raw.music3,
				R.raw.music4
				};
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initInput()
	{
		// Gesture and touch handling is set up only at init step 50; before that, touches are not
		// handled here.
		gestureDetector = new GestureDetector(context, new GestureHandler(this));
		setOnTouchListener(new TouchHandler(this));
	}

	/**
	 * Opens the action menu for the object held in gestureState.
	 */
	final void onLongPress()
	{
		setGesture(Gesture.LONGPRESS);
		popupManager.setPlayer(entityUpdater.findPlayer());
		popupManager.showActionMenuForItem(gestureState, sceneObjects, scrollOffset);
	}

	/**
	 * When the player is already over the point, speed returns to default and the look completes
	 * at once; otherwise the look waits for the walk.
	 */
	private void handleSingleTapAction()
	{
		boolean arrived = !walkToDestination();
		if(arrived)
			player.speed = player.defaultSpeed;

		applyGesture(Gesture.SINGLETAP);
		if(arrived)
			completeAction(player, "actionSingleTap");
	}

	/**
	 * Opens nothing if context is null.
	 */
	protected void openOptionMenu()
	{
		if(context != null)
		{
			popupManager.showOptionMenu();
		}
	}

	/**
	 * Reserves banner space in the speech bubble.
	 */
	public void onAdMeasured(int adWidth, int adHeight)
	{
		messageBox.reserveBannerSpace(adWidth, adHeight);
	}

	/**
	 * Releases the player rather than pausing it, so startMusic has to build a new one; the stop
	 * time is recorded for the five-minute restart.
	 */
	public void pauseMusic()
	{
		if(musicPlayer != null)
		{
			musicPlayer.release();
			musicPlayer = null;
			musicStoppedAt = System.currentTimeMillis();
		}
	}

	/**
	 * Saves the same way as a room switch, including adding the elapsed play time.
	 */
	public void saveProgress()
	{
		trackPlaytime();
	}

	/**
	 * While init steps remain, only the loading text is drawn. After that, the intro advances,
	 * then either the fall sequence or the full scene is drawn, and the phase sequence draws over
	 * the result.
	 */
	@Override
	protected void onDraw(Canvas c)
	{
		super.onDraw(c);
		long ticks = System.currentTimeMillis();

		if(runInitStep())
		{
			drawLoadingProgress(c, initMessage, initStep);
		}
		else
		{
			updateIntro(c);

			if(drawFallSequence(c))
			{
				drawHud(c);
			}
			else
			{
				drawBackground(c);
				drawDebugInfo(c);
				drawObjects(c, sceneObjects, ticks);
				drawObjects(c, overlayObjects, ticks);
				drawHud(c);
				drawIntroFade(c);
			}

			runPhaseSequence(c);
		}
	}

	/**
	 * Back closes an open zoom view, or otherwise opens the option menu; Home also opens it. Other
	 * keys return false, and with inputLocked set every key goes to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean accepted = true;

		if(inputLocked)
		{
			accepted = super.onKeyDown(keyCode, event);
		}
		else
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
					if(popupManager.isZoomShowing())
					{
						popupManager.hideZoomPopup();
					}
					else
					{
						this.openOptionMenu();
					}
					break;

				case KeyEvent.KEYCODE_HOME:
					this.openOptionMenu();
					break;

				default:
					accepted = false;
					break;
			}
		}

		return accepted;
	}

	/**
	 * Stores the listener in menuSubmitListener; nothing in this class reads it back.
	 */
	public void setMenuSubmitListener(ObjectVerbListener listener)
	{
		this.menuSubmitListener = listener;
	}
}
