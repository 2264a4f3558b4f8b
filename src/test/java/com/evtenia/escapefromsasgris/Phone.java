package com.evtenia.escapefromsasgris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.evtenia.escapefromsasgris.sprite.DoorSprite;
import com.evtenia.escapefromsasgris.sprite.Sprite;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone for tests and the start command: starts the activities that the app asks for, as the
 * system would, and draws its screens.
 */
class Phone {
	Activity current;
	private Activity below;
	private Intent request;
	private long downAt;

	Phone() {
		// A device decodes the media itself; the host is told that every sound lasts ten minutes, as
		// music does (the host queues a looping track's next loop twice at each end).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		current = controller.get();
		return controller.get();
	}

	/** Lets the given milliseconds pass on the main thread. */
	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the current screen to ask for another, then starts it; null when none comes. */
	Activity follow(long waitMillis) throws Exception {
		Intent next = null;
		for (long waited = 0; next == null && waited <= waitMillis; waited += 50) {
			idle(50);
			next = shadowOf(current).getNextStartedActivity();
			below = current;
			request = next;
			if (next == null) {
				Thread.sleep(50);
			}
		}
		if (next == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return start(type, next);
	}

	/** Returns to the screen below once the current one has finished, handing it the result. */
	Activity back() {
		shadowOf(below).receiveResult(request, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
		current = below;
		return current;
	}

	/**
	 * Starts the game from the title menu with the given avatar saved, as New Game does, and draws
	 * the given number of frames of the game screen.
	 */
	GameActivity game(int avatar, int frames) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("prefAvtrn", avatar).commit();
		MenuActivity menu = start(MenuActivity.class, null);
		// A person looks at the title first: its music starts after 1.5 s, and New Game stops it.
		idle(2000);
		menu.findViewById(R.id.btnNew).performClick();
		GameActivity game = (GameActivity) follow(1000);
		frames(game.gameView, frames);
		return game;
	}

	/**
	 * Continues a saved game in the room with the satchel, its intro seen, on level 1, from the save
	 * that Exit writes (saveStage, saveInventory).
	 */
	GameActivity resume(int room, String satchel) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("prefIntro", 6).putInt("prefVarSch", 1).putString("CEFSINVENTORY", satchel)
				.putString("CEFS10100", "00000000000" + String.format("%06d", room) + "000000000000000").commit();
		return game(1, 40);
	}

	/** The room's object of the given id, or null. */
	static Sprite find(GameView view, int id) {
		for (Object o : view.sceneObjects) {
			if (((Sprite) o).id == id) {
				return (Sprite) o;
			}
		}
		return null;
	}

	/** Whether the room's door of the given id is open. */
	static boolean open(GameView view, int id) {
		return ((DoorSprite) find(view, id)).open;
	}

	/** The value of the owner's field of that name, private or not. */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Where the room's object of the given id shows on the screen, as the room is scrolled. */
	static Rect onScreen(GameView view, int id) throws Exception {
		Rect bounds = find(view, id).getBounds();
		bounds.offset(-(Integer) field(view, "scrollOffset"), 0);
		return bounds;
	}

	/** The middle of the room's object of the given id on the screen. */
	static PointF at(GameView view, int id) throws Exception {
		Rect bounds = onScreen(view, id);
		return new PointF(bounds.centerX(), bounds.centerY());
	}

	/** Calls the game view's own method of that name, as the game does. */
	static void call(GameView view, String name, Object... args) throws Exception {
		for (Method m : GameView.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(view, args);
			}
		}
	}

	/** Uses the satchel item (0: none) on the room's object, as completeAction does on arrival. */
	static void use(GameView view, int target, int item) {
		view.player.useIndex = -1;
		for (int k = 0; k < view.player.items.size(); k++) {
			if (((Sprite) view.player.items.get(k)).id == item) {
				view.player.useIndex = k;
			}
		}
		view.useItemAt(view.player, view.sceneObjects, view.sceneObjects.indexOf(find(view, target)));
	}

	/** Picks up the room's object, as completeAction does on arrival, and draws 600 ms. */
	void pickUp(GameView view, int id) throws Exception {
		call(view, "pickUpAt", view.player, view.sceneObjects, view.sceneObjects.indexOf(find(view, id)));
		frames(view, 12);
	}

	/** Walks out through the door, as looking at an open door does, and draws until the next room is in. */
	void leaveThrough(GameView view, int door) throws Exception {
		call(view, "tryLeaveThrough", view.sceneObjects.indexOf(find(view, door)));
		frames(view, 5);
	}

	/** Draws frames until the condition holds; sprites and texts go by the wall clock, so this waits up to the given seconds. */
	void framesUntil(View view, int seconds, BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
			frames(view, 1);
		}
	}

	/** Sends the view a touch at the point, as a screen does; the events after a down belong to it. */
	void touch(View view, int action, PointF at) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downAt = now;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(downAt, now, action, at.x, at.y, 0));
	}

	/** Touches the point for 50 ms, then draws 400 ms. */
	void tap(View view, PointF at) {
		touch(view, MotionEvent.ACTION_DOWN, at);
		frames(view, 1);
		touch(view, MotionEvent.ACTION_UP, at);
		frames(view, 8);
	}

	/** Taps the point twice, 100 ms apart. */
	void doubleTap(View view, PointF at) {
		touch(view, MotionEvent.ACTION_DOWN, at);
		frames(view, 1);
		touch(view, MotionEvent.ACTION_UP, at);
		frames(view, 2);
		tap(view, at);
	}

	/** Holds the point for 700 ms, then draws 100 ms. */
	void longPress(View view, PointF at) {
		touch(view, MotionEvent.ACTION_DOWN, at);
		frames(view, 14);
		touch(view, MotionEvent.ACTION_UP, at);
		frames(view, 2);
	}

	/** The popup shown last, or null when it is closed. */
	static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup.getContentView() : null;
	}

	/** Clicks the button of the popup shown, then lets 100 ms pass. */
	void click(int id) {
		popup().findViewById(id).performClick();
		idle(100);
	}

	/** The text of the view's text view of the given id. */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The picture of the view's image view of the given id. */
	static Bitmap image(View view, int id) {
		return ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Draws frames of the view as a screen would, 50 ms apart. */
	void frames(View view, int count) {
		for (int i = 0; i < count; i++) {
			draw(view);
			idle(50);
		}
	}

	static Bitmap draw(View view) {
		int width = view.getWidth() > 0 ? view.getWidth() : 800;
		int height = view.getHeight() > 0 ? view.getHeight() : 480;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void save(Bitmap bitmap, String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
