/*
 * Builds a shareable picture from a status text: a draggable text view sits over a background
 * image inside one layout, and that layout is snapshotted to JPEG for saving or sharing. onCreate
 * reads the status from the launching intent, wires each toolbar button to onClick and picks a
 * random background. Each button opens a chooser activity, and its result comes back through
 * onActivityResult to one handler per request. Editor settings live in static fields shared by all
 * instances; apart from font and background, the handlers read their values from those statics
 * rather than from the returned intent. Subclasses supply the layout and may change the share icon
 * and how the share intent is launched.
 */
package com.elvelio.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.elvelio.R;
import com.elvelio.app.StatusForAll;
import com.elvelio.entity.Image;
import com.elvelio.entity.Status;
import com.elvelio.network.BitShare;
import com.elvelio.ui.dialog.ChooseBackground;
import com.elvelio.ui.dialog.ChooseBorder;
import com.elvelio.ui.dialog.ChooseColor;
import com.elvelio.ui.dialog.ChooseFilter;
import com.elvelio.ui.dialog.ChooseFont;
import com.elvelio.ui.dialog.ChooseText;
import com.elvelio.utils.TextViewPlus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

abstract class AbstractEditActivity extends ActionBarActivity implements
		OnClickListener, OnTouchListener {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult routes each one to its own
	 * handler.
	 */
	public static final int CHOOSE_BACKGROUND = 1;
	public static final int CHOOSE_FONT = 2;
	public static final int CHOOSE_BORDER = 3;
	public static final int CHOOSE_TEXT = 4;
	public static final int CHOOSE_COLORS = 5;
	public static final int CHOOSE_FILTER = 6;

	public static final int RESULT_OK = 7;

	/**
	 * Result codes returned by the chooser activities. Each handler acts only on its own code, so
	 * any other code leaves the text and background settings as they were.
	 */
	public static final int RESULT_BACKGROUND_RESOURCE = 10;
	public static final int RESULT_BACKGROUND_BITMAP = 11;
	public static final int RESULT_BACKGROUND_URI = 12;
	public static final int RESULT_BACKGROUND_FILE = 13;
	public static final int RESULT_BORDER_SIZE = 14;
	public static final int RESULT_FONT_RESOURCE = 15;
	public static final int RESULT_TEXT = 16;
	public static final int RESULT_COLORS = 17;
	public static final int RESULT_FILTER = 18;

	/**
	 * Values for TEXT_ALIGNMENT, cycled by changeTextAlignment.
	 */
	public static final int ALIGNMENT_LEFT = 1;
	public static final int ALIGNMENT_CENTER = 2;
	public static final int ALIGNMENT_RIGHT = 3;

	/**
	 * Editor state is kept in static fields, so every editor instance shares it and it outlives a
	 * single screen. exit() resets only the colors, the color-changed flag and the border size.
	 */
	public static Status STATUS;
	public static String TEXT;
	public static int TEXT_ALIGNMENT = ALIGNMENT_CENTER;

	public static int BORDER_COLOR = Color.BLACK;
	public static int TEXT_COLOR = Color.WHITE;
	public static int BACKGROUND_COLOR = Color.WHITE;
	public static boolean BACKGROUND_COLOR_CHANGED = false;
	public static float BORDER_SIZE = 0;

	/**
	 * CURRENT holds the background being shown or filtered, ORIGINAL the unfiltered one; refresh()
	 * points both at the displayed bitmap.
	 */
	public static Bitmap CURRENT_BACKGROUND_BITMAP = null;
	public static Bitmap  ORIGINAL_BACKGROUND_BITMAP = null;
	
	/**
	 * The filter handler swaps the background only when CURRENT_FILTER differs from OLD_FILTER,
	 * and then records it as OLD_FILTER.
	 */
	public static int CURRENT_FILTER = 0;
	public static int OLD_FILTER = 0;

	ImageButton icPictureChoose;
	ImageButton icColorChoose;
	ImageButton icFontChoose;
	ImageButton icAlignmentChoose;
	ImageButton icBorderChoose;
	ImageButton icAddEffect;
	ImageView background;

	TextViewPlus txtStatus;
	RelativeLayout imgEditor;
	RelativeLayout btSave;
	RelativeLayout btShare;

	/**
	 * Offset between the text view's position and the finger's raw screen position, taken on touch
	 * down so that dragging keeps the grab point under the finger.
	 */
	float dX;
	float dY;
	/**
	 * Time of the last touch down in milliseconds, used to tell a tap from a drag.
	 */
	long touchTime = 0;
	public Status status;
	/**
	 * Database record of the last save; the next save deletes its file and record before writing a
	 * new one.
	 */
	public Image saved;

	/**
	 * Layout resource, which must contain every view id looked up in onCreate.
	 */
	abstract public int getLayout();

	public int getPostIcon() {
		return R.drawable.ic_share_white;
	}

	@Override
	protected void onStart() {
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.getLayout());
		final Intent i = getIntent();
		final Bundle bundle = i.getExtras();

		// Without extras there is no status to edit, so the screen closes before any view is
		// touched.
		if (bundle == null) {
			finish();
			return;
		}

		// The status arrives as the "status" extra. TEXT starts as its text and is the fallback
		// when the text chooser returns blank.
		STATUS = (Status) bundle.get("status");
		TEXT = STATUS.getText();
		
		
		BitShare.hit(STATUS.getId());

		icColorChoose = (ImageButton) findViewById(R.id.icColorChoose);
		icColorChoose.setOnClickListener(this);

		icPictureChoose = (ImageButton) findViewById(R.id.icPictureChoose);
		icPictureChoose.setOnClickListener(this);

		icAlignmentChoose = (ImageButton) findViewById(R.id.icAlignmentChoose);
		icAlignmentChoose.setOnClickListener(this);

		icFontChoose = (ImageButton) findViewById(R.id.icFontChoose);
		icFontChoose.setOnClickListener(this);

		icBorderChoose = (ImageButton) findViewById(R.id.icBorderChoose);
		icBorderChoose.setOnClickListener(this);

		icAddEffect = (ImageButton) findViewById(R.id.icAddEffect);
		icAddEffect.setOnClickListener(this);

		imgEditor = (RelativeLayout) findViewById(R.id.imgEditor);

		// The drawing cache is enabled here because getImageBitmap takes its snapshot of imgEditor
		// through it.
		imgEditor.setDrawingCacheEnabled(true);
		imgEditor.setDrawingCacheQuality(RelativeLayout.DRAWING_CACHE_QUALITY_HIGH);

		btShare = (RelativeLayout) findViewById(R.id.btShare);
		btSave = (RelativeLayout) findViewById(R.id.btSave);

		ImageView icShare = (ImageView) findViewById(R.id.icShare);
		icShare.setImageResource(getPostIcon());

		btShare.setOnClickListener(this);
		btSave.setOnClickListener(this);

		txtStatus = (TextViewPlus) findViewById(R.id.txtStatus);
		txtStatus.setOnTouchListener(this);
		txtStatus.setText(STATUS.getText());
		

		background = (ImageView) findViewById(R.id.background);
		// Needs background assigned first; through refresh() it also fills the bitmap statics.
		setRandomicBackground();
	}

	/**
	 * Returns a value from min+1 to max-1. nextInt(max-min)+min gives min to max-1, and min is
	 * bumped to min+1. For (1, 15) the result is 2 to 14, with 2 twice as likely as any other
	 * value. max must exceed min, or nextInt throws.
	 */
	public static int getRandomNumberBetween(int min, int max) {
		Random random = new Random();
		int randomNumber = random.nextInt(max - min) + min;
		if (randomNumber == min) {
			// Since the random number is between the min and max values, simply
			// add 1
			return min + 1;
		} else {
			return randomNumber;
		}
	}

	/**
	 * Finds the drawable bg_<n> by name in the app package, with n from 2 to 14; refresh() then
	 * records it as both the current and the original background.
	 */
	public void setRandomicBackground() {
		int number = getRandomNumberBetween(1, 15);
		int resId = getResources().getIdentifier("bg_" + number, "drawable",
				getApplicationInfo().packageName);
		background.setImageResource(resId);
		refresh();
	}

	/**
	 * Both statics get the same bitmap object, so filters start from whatever is now displayed.
	 * The cast requires the ImageView to hold a BitmapDrawable; any other drawable type throws
	 * ClassCastException.
	 */
	public void refresh() {
		Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
		CURRENT_BACKGROUND_BITMAP = bitmap;
		ORIGINAL_BACKGROUND_BITMAP = bitmap;
	}

	/**
	 * Back asks for confirmation: only Yes runs exit(), and No just closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.label_exit);
		builder.setMessage(R.string.alert_image_studio);
		builder.setPositiveButton(R.string.label_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exit();
					}
				});

		builder.setNegativeButton(R.string.label_no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alerta = builder.create();
		alerta.show();
	}

	/**
	 * Resets the color and border statics before leaving; TEXT_ALIGNMENT, the filters and the
	 * bitmaps keep their values for the next editor. super.onBackPressed() is called directly
	 * because this class's own onBackPressed would show the dialog again.
	 */
	public void exit() {
		AbstractEditActivity.BORDER_COLOR = Color.BLACK;
		AbstractEditActivity.TEXT_COLOR = Color.WHITE;
		AbstractEditActivity.BACKGROUND_COLOR = Color.WHITE;
		AbstractEditActivity.BACKGROUND_COLOR_CHANGED = false;
		AbstractEditActivity.BORDER_SIZE = 0;
		super.onBackPressed();
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Only down, up and move are consumed; any other action returns false so the view handles
		// it.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("Touch Down", "Aqui");
			touchTime = System.currentTimeMillis();
			// For example, a view at x=100 touched at rawX=150 gives dX=-50; moving the finger to
			// rawX=200 places the view at x=150.
			dX = view.getX() - event.getRawX();
			dY = view.getY() - event.getRawY();
			break;
		case MotionEvent.ACTION_UP:

			// A release within 300 ms of the touch down counts as a tap and opens the text
			// chooser, even if the finger moved.
			if (System.currentTimeMillis() - touchTime <= 300) {
				showTextChooseDialog();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("Touch Move", "Aqui");
			// Before Ice Cream Sandwich the text does not follow the finger; duration 0 moves it at
			// once.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				view.animate().x(event.getRawX() + dX)
						.y(event.getRawY() + dY).setDuration(0).start();

			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Snapshots imgEditor, background plus text, as an immutable RGB_565 copy. The copy is needed
	 * because destroyDrawingCache releases the cache bitmap right after. RGB_565 drops alpha,
	 * which the JPEG output would not keep anyway.
	 */
	public Bitmap getImageBitmap() {
		imgEditor
				.setDrawingCacheQuality(RelativeLayout.DRAWING_CACHE_QUALITY_HIGH);
		imgEditor.buildDrawingCache(true);
		Bitmap bmp = imgEditor.getDrawingCache().copy(
				Config.RGB_565, false);
		imgEditor.destroyDrawingCache();
		return bmp;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	// Metodos dos listeners dos campos
	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids not listed here, such as the text view, are ignored.
		switch (v.getId()) {
		case R.id.icPictureChoose:
			showBackgroundPickerDialog();
			break;
		case R.id.icColorChoose:
			showColorPickerDialog();
			break;
		case R.id.icFontChoose:
			showFontPickerDialog();
			break;
		case R.id.icBorderChoose:
			showBorderChooseDialog();
			break;
		case R.id.icAlignmentChoose:
			changeTextAlignment();
			break;
		case R.id.icAddEffect:
			showFilterDialog();
			break;
		case R.id.btShare:
			showSharePicker();
			break;

		case R.id.btSave:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Cycles left to center to right to left, updating the gravity, the static and the button icon
	 * together. Starting from the default center, the first tap aligns right.
	 */
	public void changeTextAlignment() {
		switch (TEXT_ALIGNMENT) {
		case ALIGNMENT_LEFT:
			txtStatus.setGravity(Gravity.CENTER);
			TEXT_ALIGNMENT = ALIGNMENT_CENTER;
			icAlignmentChoose.setImageResource(R.drawable.ic_indent_center);
			break;
		case ALIGNMENT_CENTER:
			txtStatus.setGravity(Gravity.RIGHT);
			TEXT_ALIGNMENT = ALIGNMENT_RIGHT;
			icAlignmentChoose.setImageResource(R.drawable.ic_indent_right);
			break;
		case ALIGNMENT_RIGHT:
			txtStatus.setGravity(Gravity.LEFT);
			TEXT_ALIGNMENT = ALIGNMENT_LEFT;
			icAlignmentChoose.setImageResource(R.drawable.ic_indent_left);
			break;
		default:
			break;
		}
	}

	/**
	 * Each chooser opens as an activity for result, and its outcome returns through
	 * onActivityResult with the matching request code.
	 */
	public void showFilterDialog() {
		Intent i = new Intent(this, ChooseFilter.class);
		startActivityForResult(i, CHOOSE_FILTER);
	}

	public void showTextChooseDialog() {
		Intent i = new Intent(this, ChooseText.class);
		startActivityForResult(i, CHOOSE_TEXT);
	}

	public void showBorderChooseDialog() {
		Intent i = new Intent(this, ChooseBorder.class);
		startActivityForResult(i, CHOOSE_BORDER);
	}

	public void showBackgroundPickerDialog() {
		Intent i = new Intent(this, ChooseBackground.class);
		startActivityForResult(i, CHOOSE_BACKGROUND);
	}

	public void showFontPickerDialog() {
		Intent i = new Intent(this, ChooseFont.class);
		startActivityForResult(i, CHOOSE_FONT);
	}

	public void showColorPickerDialog() {
		Intent i = new Intent(this, ChooseColor.class);
		startActivityForResult(i, CHOOSE_COLORS);
	}

	/**
	 * Writes the snapshot under a fixed name in STORE_PATH, so each share overwrites the one
	 * before. Returns null if the file cannot be created or written. mkdir creates only the last
	 * directory level, and JPEG quality is 75.
	 */
	public File createTemporaryFile(final Bitmap image) {

		final File dir = new File(StatusForAll.STORE_PATH);
		if (!dir.exists()) {
			dir.mkdir();
		}
		String path = StatusForAll.STORE_PATH + File.separator
				+ "last_shared.jpg";

		File outputFile = new File(path);
		try {
			outputFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		try {
			FileOutputStream output = new FileOutputStream(outputFile);
			image.compress(CompressFormat.JPEG, 75, output);
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			outputFile = null;
		}
		return outputFile;
	}

	/**
	 * Order matters: the previous record is removed and saveFile deletes its file before the new
	 * file is written, so a failed write leaves no saved entry.
	 */
	public void save() {

		if (saved != null) {
			StatusForAll.getDatabase().removeImage(saved);
		}

		Bitmap image = getImageBitmap();
		final File file = saveFile(image);
		if (file == null)
			return;
		final Image img = new Image();
		img.setPath(file.getAbsolutePath());
		img.setText(AbstractEditActivity.TEXT);
		saved = StatusForAll.getDatabase().addImage(img);
		Toast.makeText(this, R.string.notice_image_saved, Toast.LENGTH_LONG)
				.show();
	}

	
	/**
	 * Unlike createTemporaryFile, each save gets a new name from System.nanoTime(), so saved
	 * images do not overwrite one another. The previous save's file is deleted first, and null is
	 * returned on failure.
	 */
	public File saveFile(final Bitmap image) {

		final File dir = new File(StatusForAll.STORE_PATH);
		if (!dir.exists()) {
			dir.mkdir();
		}

		String path = StatusForAll.STORE_PATH + File.separator + "share_" + System.nanoTime() + ".jpg";

		if(saved != null)
		{
			File f = new File(saved.getPath());
			f.delete();
		}
		
		File outputFile = new File(path);
		
		try {
			outputFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		try {
			FileOutputStream output = new FileOutputStream(outputFile);
			image.compress(CompressFormat.JPEG, 75, output);
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			outputFile = null;
		}
		return outputFile;
	}
	
	/**
	 * Builds an ACTION_SEND intent with the snapshot as EXTRA_STREAM and the ad text as text,
	 * subject and title. It logs an analytics event labelled with the status id, then hands the
	 * intent to startSharePicker, which subclasses override to target one app.
	 */
	public void showSharePicker() {
		
		BitShare.hit(STATUS.getId());
		
		Bitmap image = getImageBitmap();
		final File file = createTemporaryFile(image);
		txtStatus.setCursorVisible(true);
		if (file == null)
			return;

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");

		// A file URI pointing at the last_shared.jpg written above.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

		share.putExtra(Intent.EXTRA_TEXT,
				StatusForAll.getAdText());
		share.putExtra(Intent.EXTRA_SUBJECT, StatusForAll.getAdText());
		share.putExtra(Intent.EXTRA_TITLE, StatusForAll.getAdText());

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.send(MapBuilder.createEvent("ui_action", // Event category
																// (required)
				"share_image", // Event action (required)
				String.valueOf(STATUS.getId()), // Event label
				null).build());

		startSharePicker(share);

	}

	/**
	 * Default behavior: lets the user pick any app that accepts the intent.
	 */
	public void startSharePicker(Intent share) {
		startActivity(Intent.createChooser(share,
				getString(R.string.title_share_using)));
	}

	/**
	 * Only the background result is dropped when data is null. The other handlers get data as it
	 * is, and only the font handler reads it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHOOSE_BACKGROUND) {
			if (data != null)
				setBackgroundFromResult(resultCode, data);
		} else if (requestCode == CHOOSE_FONT) {
			setFontFromResult(resultCode, data);
		} else if (requestCode == CHOOSE_BORDER) {
			setBorderFromResult(resultCode, data);
		} else if (requestCode == CHOOSE_TEXT) {
			setTextFromResult(resultCode, data);
		} else if (requestCode == CHOOSE_COLORS) {
			setColorsFromResult(resultCode, data);
		} else if (requestCode == CHOOSE_FILTER) {
			setBackgroundByFilter(resultCode, data);
		}
	}

	/**
	 * No refresh() here, so ORIGINAL_BACKGROUND_BITMAP keeps the unfiltered image for later
	 * filters. The filtered bitmap is taken from CURRENT_BACKGROUND_BITMAP, not from the intent.
	 */
	public void setBackgroundByFilter(int resultCode, Intent data) {
		if (resultCode == RESULT_FILTER) {
			if(CURRENT_FILTER != OLD_FILTER)
			{
				OLD_FILTER = CURRENT_FILTER;
				background.setImageBitmap(CURRENT_BACKGROUND_BITMAP);
			}
		}
	}

	/**
	 * Colors come from the static fields. refresh() runs for every result code, reading the
	 * displayed bitmap back into both bitmap statics.
	 */
	public void setColorsFromResult(int resultCode, Intent data) {
		if (resultCode == RESULT_COLORS) {
			// A solid background color replaces any image, as a one-pixel bitmap that refresh()
			// below can read.
			if (BACKGROUND_COLOR_CHANGED) {
				background.setImageBitmap(Bitmap.createBitmap(new int[] { BACKGROUND_COLOR }, 1, 1, Config.ARGB_8888));
				background.setBackgroundColor(BACKGROUND_COLOR);
			}
			txtStatus.setTextColor(TEXT_COLOR);
			txtStatus.setStrokeColor(BORDER_COLOR);
		}
		refresh();
	}

	/**
	 * A null or whitespace-only TEXT falls back to the status text; for example "   " becomes the
	 * original status. TEXT is updated as well, so a later save records the fallback.
	 */
	public void setTextFromResult(int resultCode, Intent data) {
		if (resultCode == RESULT_TEXT) {
			if (TEXT == null || TEXT.trim().equals(""))
				TEXT = STATUS.getText();
			txtStatus.setText(TEXT);
		}
	}

	/**
	 * Applies the static BORDER_SIZE as the text outline width.
	 */
	public void setBorderFromResult(int resultCode, Intent data) {
		if (resultCode == RESULT_BORDER_SIZE) {
			Log.d("BORDER", "" + BORDER_SIZE);
			txtStatus.setStrokeWidth(BORDER_SIZE);
		}
	}

	/**
	 * Reads the font asset path from the "asset" extra. data is dereferenced only when the result
	 * code matches, and a missing bundle or asset leaves the font unchanged.
	 */
	private void setFontFromResult(int resultCode, Intent data) {
		if (resultCode == RESULT_FONT_RESOURCE) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String asset = bundle.getString("asset");
				if (asset != null) {
					txtStatus.setCustomFont(this, asset);
				}
			}
		}
	}

	/**
	 * Three sources: a drawable id in the "background_resource" extra (0 means none), a content
	 * URI resolved to a file path through the MediaStore DATA column, or the file
	 * ChooseBackground.getBackgroundFile() returns. Decoded files pass through
	 * imageOrientationValidator, and a null bitmap keeps the current background. The early returns
	 * skip the final refresh().
	 */
	private void setBackgroundFromResult(int resultCode, Intent data) {
		if (resultCode == RESULT_BACKGROUND_RESOURCE) {
			Bundle bundle = data.getExtras();
			if (bundle == null)
				return;
			int resId = bundle.getInt("background_resource", 0);
			if (resId == 0)
				return;
			background.setImageResource(resId);
		} else if (resultCode == RESULT_BACKGROUND_URI) {
			Uri selected = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selected,
					filePathColumn, null, null, null);
			if (cursor == null)
				return;
			// An empty cursor yields a null path and an early return, without any row being read.
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getCount() == 0 ? null : cursor.getString(columnIndex);
			cursor.close();
			if (picturePath == null)
				return;
			File imgFile = new File(picturePath);

			if (imgFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());
				bitmap = ChooseBackground.imageOrientationValidator(bitmap,
						imgFile.getAbsolutePath());
				if (bitmap != null) {
					background.setImageBitmap(bitmap);
				}
			}
		} else if (resultCode == RESULT_BACKGROUND_FILE) {
			File imgFile = ChooseBackground.getBackgroundFile();
			if (imgFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());
				bitmap = ChooseBackground.imageOrientationValidator(bitmap,
						imgFile.getAbsolutePath());
				if (bitmap != null) {
					background.setImageBitmap(bitmap);
				}
			}
		}
		refresh();
	}

	/**
	 * Static accessor for BORDER_SIZE.
	 */
	public static float getBorderSize() {
		return BORDER_SIZE;
	}

}
