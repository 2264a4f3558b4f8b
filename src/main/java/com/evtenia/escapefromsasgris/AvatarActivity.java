/*
 * Full-screen avatar picker: four image views each show a figure cut from one asset sheet and laid
 * over a menu frame bitmap. Clicks on the figures go to listener classes, and the Choose button's
 * listener, once selectedAvatar is non-zero, moves the chosen figure to the centre, stores its
 * number under "prefAvtrn" and finishes. The screen has to be opened through createIntent, because
 * that records the host activity whose preferences saveSelectedAvatar writes to.
 */
package com.evtenia.escapefromsasgris;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtenia.escapefromsasgris.settings.Preferences;
import com.evtenia.libraries.graphics.BitmapUtils;

public class AvatarActivity extends Activity {
	/**
	 * Set by createIntent before the activity starts and read by saveSelectedAvatar; the
	 * preferences editor is taken from this host, not from the picker itself.
	 */
	private static Activity hostActivity;

	private ImageView avatar1View, avatar2View, avatar3View, avatar4View;
	private ImageButton chooseButton;
	private TextView chooseText;

	/**
	 * 0 means no avatar chosen yet and 1 to 4 match the four views; AvatarConfirmListener refuses
	 * to confirm while it is 0.
	 */
	int selectedAvatar = 0;

	public static Intent createIntent(Activity activity) {
		AvatarActivity.hostActivity = activity;
		return new Intent(activity.getBaseContext(), AvatarActivity.class);
	}

	/**
	 * Must run after setContentView, since every lookup here needs the inflated avatar_menu
	 * layout. The first two figures get their own listener classes, and the last two share one
	 * listener class.
	 */
	private void setupViews() {
		this.chooseText = (TextView) this.findViewById(R.id.txtChoose);
		this.chooseButton = (ImageButton) this.findViewById(R.id.btnChoose);
		this.chooseButton.setOnClickListener(new AvatarConfirmListener(this));

		this.avatar1View = (ImageView) this.findViewById(R.id.imgAvatar1);
		this.avatar2View = (ImageView) this.findViewById(R.id.imgAvatar2);
		this.avatar3View = (ImageView) this.findViewById(R.id.imgAvatar3);
		this.avatar4View = (ImageView) this.findViewById(R.id.imgAvatar4);

		loadAvatarImage(this.avatar1View, 1);
		loadAvatarImage(this.avatar2View, 2);
		loadAvatarImage(this.avatar3View, 3);
		loadAvatarImage(this.avatar4View, 4);

		this.avatar1View.setOnClickListener(new AvatarOneClickListener(this));
		this.avatar2View.setOnClickListener(new AvatarTwoClickListener(this));
		this.avatar3View.setOnClickListener(new NotAvailableClickListener(this));
		this.avatar4View.setOnClickListener(new NotAvailableClickListener(this));
	}

	/**
	 * Needs selectedAvatar in 1 to 4: with any other value rloAvatar stays null and the moves
	 * below have no container to work on. The Choose text and button are hidden and the other
	 * three figures are removed from the layout.
	 */
	void showSelectedAvatar(View view) {
		RelativeLayout rloAvatar = null;

		chooseText.setVisibility(View.GONE);
		chooseButton.setVisibility(View.GONE);

		switch (selectedAvatar) {
		case 1:
			rloAvatar = (RelativeLayout) this.findViewById(R.id.rloAvatar1);
			avatar2View.setVisibility(View.GONE);
			avatar3View.setVisibility(View.GONE);
			avatar4View.setVisibility(View.GONE);
			break;
		case 2:
			avatar1View.setVisibility(View.GONE);
			rloAvatar = (RelativeLayout) this.findViewById(R.id.rloAvatar2);
			avatar3View.setVisibility(View.GONE);
			avatar4View.setVisibility(View.GONE);
			break;
		case 3:
			avatar1View.setVisibility(View.GONE);
			avatar2View.setVisibility(View.GONE);
			rloAvatar = (RelativeLayout) this.findViewById(R.id.rloAvatar3);
			avatar4View.setVisibility(View.GONE);
			break;
		case 4:
			avatar1View.setVisibility(View.GONE);
			avatar2View.setVisibility(View.GONE);
			avatar3View.setVisibility(View.GONE);
			rloAvatar = (RelativeLayout) this.findViewById(R.id.rloAvatar4);
		default:
			break;
		}

		LinearLayout lloPanel = (LinearLayout) this.findViewById(R.id.lloPanel);
		RelativeLayout rloMain = (RelativeLayout) this.findViewById(R.id.rloMain);
		// A view can have only one parent, so the container must leave lloPanel before rloMain
		// accepts it.
		lloPanel.removeView(rloAvatar);
		rloMain.addView(rloAvatar);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the centring rule on.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		rloAvatar.setLayoutParams(params);
	}

	private void loadAvatarImage(ImageView view, int number) {
		AssetManager assets = this.getResources().getAssets();
		Bitmap monigotes = BitmapUtils.loadAssetBitmap(assets, "res5.dat");
		Bitmap bmpMenu = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu1c);

		int imageWidth = bmpMenu.getWidth();

		// The crop rectangles for the four figures are 65 pixels apart vertically, so number 1
		// starts at y 6 and number 3 at y 136.
		monigotes = BitmapUtils.cropRegion(monigotes, 266, 6 + (number - 1) * 65, 26, 59, true);
		// Scales the crop to the frame's width and keeps its aspect ratio. The float cast matters,
		// because integer division of 59 by 26 would give 2 and squash the figure. With a 26 by 59
		// crop and a 104-wide frame, the height is 236.
		monigotes = BitmapUtils.resizeBitmap(monigotes, imageWidth, (int) (((float) monigotes.getHeight() / monigotes.getWidth()) * imageWidth), true);
		// Each call loads the sheet and decodes the frame again, so setupViews does this four
		// times.
		monigotes = BitmapUtils.overlay(bmpMenu, monigotes);

		view.setImageDrawable(new BitmapDrawable(this.getResources(), monigotes));
	}

	final void saveSelectedAvatar() {
		SharedPreferences.Editor editor = Preferences.getPreferences(hostActivity).edit();

		editor.putInt("prefAvtrn", selectedAvatar);
		editor.commit();
	}

	/**
	 * The selected view gets the light grey background and the other three get the dark blue one.
	 * With selectedAvatar at 0, the backgrounds stay unchanged.
	 */
	final void updateHighlight() {
		switch (selectedAvatar) {
		case 1:
			this.avatar1View.setBackgroundColor(0xffcccccc);
			this.avatar2View.setBackgroundColor(0xff1a355c);
			this.avatar3View.setBackgroundColor(0xff1a355c);
			this.avatar4View.setBackgroundColor(0xff1a355c);

			break;
		case 2:
			this.avatar1View.setBackgroundColor(0xff1a355c);
			this.avatar2View.setBackgroundColor(0xffcccccc);
			this.avatar3View.setBackgroundColor(0xff1a355c);
			this.avatar4View.setBackgroundColor(0xff1a355c);

			break;
		case 3:
			this.avatar1View.setBackgroundColor(0xff1a355c);
			this.avatar2View.setBackgroundColor(0xff1a355c);
			this.avatar3View.setBackgroundColor(0xffcccccc);
			this.avatar4View.setBackgroundColor(0xff1a355c);

			break;
		case 4:
			this.avatar1View.setBackgroundColor(0xff1a355c);
			this.avatar2View.setBackgroundColor(0xff1a355c);
			this.avatar3View.setBackgroundColor(0xff1a355c);
			this.avatar4View.setBackgroundColor(0xffcccccc);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, or Android refuses the feature
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();

		if (window != null) {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		this.setContentView(R.layout.avatar_menu);
		this.setupViews();
	}
}
