/*
 * Drives the image editor end to end under Robolectric. Each test starts the app and opens
 * EditActivity from the long-press menu of the first News status. It then clicks the editor's
 * buttons, builds the chooser each one starts and hands the chooser's result back with deliver, as
 * Android would. The helpers read back what the screen shows: bitmaps, drawn colours, text
 * position and icons. The tests check the editor's static settings along with the image rows in
 * the database and the files under StatusForAll.STORE_PATH.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.elvelio.app.StatusForAll;
import com.elvelio.entity.Image;
import com.elvelio.entity.Status;
import com.elvelio.image.filter.GPUImageFilterTools.FilterType;
import com.elvelio.ui.EditActivity;
import com.elvelio.ui.EditWhatsappActivity;
import com.elvelio.ui.MainActivity;
import com.elvelio.ui.dialog.ChooseBackground;
import com.elvelio.ui.dialog.ChooseBorder;
import com.elvelio.ui.dialog.ChooseColor;
import com.elvelio.ui.dialog.ChooseFilter;
import com.elvelio.ui.dialog.ChooseFont;
import com.elvelio.ui.dialog.ChooseText;
import com.elvelio.ui.fragments.FragmentBase;
import com.elvelio.utils.TextViewPlus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The image editor, its choosers, and saving and sharing the image.
 */
public class EditorTest extends AppTestCase {
	/**
	 * openEditor sets this to the status whose editor is open, so tests can compare the editor's
	 * text against it.
	 */
	Status status;

	@Before
	public void online() throws Exception {
		server();
	}

	/**
	 * Opens an editor from the status menu of the first News status.
	 */
	<T extends Activity> T openEditor(String entry, Class<T> type) {
		MainActivity main = start();
		FragmentBase news = StatusListTest.tab(main, "1");
		status = news.list.get(0);
		// A long press on the first row opens the status menu, which StatusActionsTest.popup then
		// finds.
		news.getListView().getChildAt(0).performLongClick();
		StatusActionsTest.choose(StatusActionsTest.popup(), entry);
		// next fails the test unless the chosen entry started an activity of the expected type.
		return next(main, type);
	}

	/**
	 * Clicks the editor's button and builds the chooser it starts.
	 */
	static <T extends Activity> T open(Activity editor, int button, Class<T> type) {
		editor.findViewById(button).performClick();
		// peek leaves the request queued, so deliver can still take it later with
		// getNextStartedActivityForResult.
		ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, request.intent).setup().get();
	}

	/**
	 * Hands the finished chooser's result to the editor, as Android does.
	 */
	static void deliver(Activity editor, Activity chooser) {
		// The chooser must have called finish. Its result code and intent are then read from its
		// shadow.
		assertTrue(chooser.isFinishing());
		// receiveResult needs the original request intent to find the request code that goes with
		// this result.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
				shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/**
	 * The colours of the view as it draws itself.
	 */
	static Set<Integer> drawn(View view) {
		// The view must already be laid out, because createBitmap throws on a width or height of
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		Set<Integer> colors = new HashSet<Integer>();
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Every pixel's ARGB value goes into the set, so a single stroke pixel of a colour
				// is enough for contains to find it.
				colors.add(bitmap.getPixel(x, y));
			}
		}
		return colors;
	}

	static Bitmap shown(ImageView view) {
		// The ImageView must hold a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static void confirmDialog() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the button click posted, so the chooser's state is settled when the
		// next line reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(TextView text, float x, float y) {
		// All four events share one timestamp, so the gesture counts as quick. The one tap both
		// moves the text and opens ChooseText.
		long now = SystemClock.uptimeMillis();
		// The press is at (10, 10) and the move and release at (x, y), so the text shifts by (x -
		// 10, y - 10); tap(text, 40, 70) moves it 30 to the right.
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void eachChooserChangesTheImageWhenItsResultReturns() {
		EditActivity editor = openEditor("Share as image", EditActivity.class);
		TextViewPlus text = (TextViewPlus) editor.findViewById(R.id.txtStatus);
		ImageView background = (ImageView) editor.findViewById(R.id.background);
		assertEquals(status.getText(), text.getText().toString());
		String bg = editor.getResources().getResourceEntryName(StatusActionsTest.drawableOf(background));
		// The editor starts on a random background from bg_2 to bg_14, the same range
		// ChooseBackground lists.
		assertTrue(bg, bg.matches("bg_([2-9]|1[0-4])"));

		// A drag moves the text; a quick tap opens ChooseText, whose text replaces it, and a blank
		// one brings the status's text back.
		float x = text.getX();
		tap(text, 40, 70);
		assertEquals(x + 30, text.getX(), 0.5);
		// The first pass answers the ChooseText that the tap above already opened. The blank pass
		// taps again to open a new one.
		for (String typed : new String[] {"Typed here", " "}) {
			if (typed.equals(" ")) {
				tap(text, 40, 70);
			}
			ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
			ChooseText chooseText = Robolectric.buildActivity(ChooseText.class, request.intent).setup().get();
			((EditText) chooseText.findViewById(R.id.txtStatus)).setText(typed);
			chooseText.findViewById(R.id.btConfirm).performClick();
			deliver(editor, chooseText);
			// A single space counts as blank and restores the status's own text.
			assertEquals(typed.equals(" ") ? status.getText() : typed, text.getText().toString());
		}

		ChooseColor chooseColor = open(editor, R.id.icColorChoose, ChooseColor.class);
		// The colours are set on ChooseColor's statics after the chooser is built. Each button's
		// dialog is then accepted, so all three picks go back together on confirm.
		ChooseColor.BACKGROUND_COLOR = Color.BLUE;
		ChooseColor.TEXT_COLOR = Color.YELLOW;
		ChooseColor.TEXT_BORDER_COLOR = Color.RED;
		for (int button : new int[] {R.id.btBackground, R.id.btFontColor, R.id.btBorderColor}) {
			chooseColor.findViewById(button).performClick();
			confirmDialog();
		}
		chooseColor.findViewById(R.id.btConfirm).performClick();
		deliver(editor, chooseColor);
		assertEquals(Color.BLUE, shown(background).getPixel(0, 0));
		assertEquals(Color.YELLOW, text.getCurrentTextColor());

		Typeface typeface = text.getTypeface();
		ChooseFont chooseFont = open(editor, R.id.icFontChoose, ChooseFont.class);
		ListView fonts = (ListView) chooseFont.findViewById(R.id.listFont);
		// The font list holds three fonts, and picking position 1 must change the text's Typeface.
		assertEquals(3, fonts.getAdapter().getCount());
		fonts.performItemClick(null, 1, 1);
		deliver(editor, chooseFont);
		assertNotEquals(typeface, text.getTypeface());

		ChooseBorder chooseBorder = open(editor, R.id.icBorderChoose, ChooseBorder.class);
		((SeekBar) chooseBorder.findViewById(R.id.seekBar)).setProgress(6);
		chooseBorder.findViewById(R.id.btConfirm).performClick();
		deliver(editor, chooseBorder);
		assertEquals(6, EditActivity.getBorderSize(), 0);
		// The seek bar's 6 becomes the border size, and red, the border colour confirmed above,
		// appears in the drawn text. Setting the stroke width to 0 removes every red pixel.
		assertTrue(drawn(text).contains(Color.RED));
		text.setStrokeWidth(0);
		assertFalse(drawn(text).contains(Color.RED));

		// Starting from centre, each click steps right, then left, then centre and swaps the
		// button's icon to match. The mask drops the vertical gravity bits before comparing.
		EditActivity.TEXT_ALIGNMENT = EditActivity.ALIGNMENT_CENTER;
		int[][] cycle = {{Gravity.RIGHT, R.drawable.ic_indent_right}, {Gravity.LEFT, R.drawable.ic_indent_left},
				{Gravity.CENTER_HORIZONTAL, R.drawable.ic_indent_center}};
		for (int[] step : cycle) {
			editor.findViewById(R.id.icAlignmentChoose).performClick();
			assertEquals(step[0], text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
			assertEquals(step[1], StatusActionsTest.drawableOf(editor.findViewById(R.id.icAlignmentChoose)));
		}

		ChooseBackground chooseBackground = open(editor, R.id.icPictureChoose, ChooseBackground.class);
		((LinearLayout) chooseBackground.findViewById(R.id.listBackgrounds)).getChildAt(2).performClick();
		deliver(editor, chooseBackground);
		assertEquals(R.drawable.bg_4, StatusActionsTest.drawableOf(background));
		assertEquals(shown(background), EditActivity.CURRENT_BACKGROUND_BITMAP);

		ChooseFilter chooseFilter = open(editor, R.id.icAddEffect, ChooseFilter.class);
		HorizontalListView filters = (HorizontalListView) chooseFilter.findViewById(R.id.filterListView);
		assertEquals(23, filters.getAdapter().getCount());
		for (int i = 0; i < 23; i++) {
			// No assertion here: running all 23 positions only requires that none of them throws.
			chooseFilter.setFilterByPosition(i);
		}
		assertEquals(FilterType.I_RISE, ((ChooseFilter.Filter) filters.getAdapter().getItem(11)).getType());
		// The position picked, 11, is what EditActivity.CURRENT_FILTER records, not I_RISE's
		// ordinal.
		filters.performItemClick(null, 11, 11);
		chooseFilter.findViewById(R.id.btConfirm).performClick();
		deliver(editor, chooseFilter);
		assertEquals(11, EditActivity.CURRENT_FILTER);
		// After the filter runs, the view and CURRENT_BACKGROUND_BITMAP still agree.
		assertEquals(EditActivity.CURRENT_BACKGROUND_BITMAP, shown(background));
	}

	@Test
	public void aCameraShotIsTurnedUprightFromItsExif() throws Exception {
		EditActivity editor = openEditor("Share as image", EditActivity.class);
		// The shot goes where ChooseBackground points the camera, getBackgroundFile(), which the
		// editor reads when the camera result arrives.
		File shot = ChooseBackground.getBackgroundFile();
		shot.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			// A 40×20 landscape JPEG tagged ORIENTATION_ROTATE_90 must come out 20 wide and 40
			// high once the editor turns it upright.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(shot.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Robolectric has no media provider for the camera intent's file Uri: the shot's result is
		// handed to the editor as ChooseBackground hands it on.
		open(editor, R.id.icPictureChoose, ChooseBackground.class);
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 13, new Intent());
		Bitmap shown = shown((ImageView) editor.findViewById(R.id.background));
		assertEquals(20, shown.getWidth());
		assertEquals(40, shown.getHeight());
	}

	@Test
	public void backAsksThenLeavesAndResetsTheColoursAndBorder() {
		EditActivity editor = openEditor("Share as image", EditActivity.class);
		// These settings are static and outlive each editor, so leaving must put the border back
		// to 0 and the text colour back to white.
		EditActivity.BORDER_SIZE = 5;
		EditActivity.TEXT_COLOR = Color.RED;
		editor.onBackPressed();
		// Accepts the dialog that asks whether to leave.
		confirmDialog();
		assertTrue(editor.isFinishing());
		assertEquals(0, EditActivity.BORDER_SIZE, 0);
		assertEquals(Color.WHITE, EditActivity.TEXT_COLOR);
	}

	@Test
	public void saveReplacesItsImageAndShareHandsTheImageToThePlatformApp() {
		EditActivity editor = openEditor("Share as image", EditActivity.class);
		ArrayList<View> shareWord = new ArrayList<>();
		editor.findViewById(R.id.btShare).findViewsWithText(shareWord, "Share", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(shareWord.get(0).isShown());
		// A first save stores one image row, with its file under STORE_PATH, and shows the "Image
		// saved" toast.
		editor.findViewById(R.id.btSave).performClick();
		ArrayList<Image> images = StatusForAll.getDatabase().getImageCollection();
		assertEquals(1, images.size());
		File first = new File(images.get(0).getPath());
		assertTrue(first.exists() && first.getParent().equals(StatusForAll.STORE_PATH));
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		// A second save from the same editor replaces its earlier image: the row count stays 1,
		// the new file exists and the first file is deleted.
		editor.findViewById(R.id.btSave).performClick();
		images = StatusForAll.getDatabase().getImageCollection();
		assertEquals(1, images.size());
		assertTrue(new File(images.get(0).getPath()).exists());
		assertTrue(!first.exists());

		// The editor for the messaging app is built directly with the status extra, which works
		// because Status is Serializable.
		EditWhatsappActivity whatsapp = Robolectric.buildActivity(EditWhatsappActivity.class,
				new Intent(editor, EditWhatsappActivity.class).putExtra("status", status)).setup().get();
		assertEquals(R.drawable.ic_whatsapp_white, StatusActionsTest.drawableOf(whatsapp.findViewById(R.id.icShare)));
		whatsapp.findViewById(R.id.btShare).performClick();
		// The started intent wraps the share in EXTRA_INTENT. That share is aimed at com.whatsapp,
		// streams last_shared.jpg from STORE_PATH and carries the ad text.
		Intent share = shadowOf(whatsapp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File shared = new File(StatusForAll.STORE_PATH, "last_shared.jpg");
		assertTrue(shared.length() > 0);
		assertEquals("com.whatsapp", share.getPackage());
		assertEquals(Uri.fromFile(shared), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(StatusForAll.getAdText(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theColourDialogChangesOnlyThePickedColourAndBackKeepsThemAll() {
		EditActivity editor = openEditor("Share as image", EditActivity.class);
		TextViewPlus text = (TextViewPlus) editor.findViewById(R.id.txtStatus);
		ImageView background = (ImageView) editor.findViewById(R.id.background);
		// As an earlier editor leaves the dialog.
		ChooseColor.TEXT_COLOR = Color.YELLOW;
		ChooseColor chooseColor = open(editor, R.id.icColorChoose, ChooseColor.class);
		ChooseColor.BACKGROUND_COLOR = Color.BLUE;
		chooseColor.findViewById(R.id.btBackground).performClick();
		confirmDialog();
		chooseColor.findViewById(R.id.btConfirm).performClick();
		deliver(editor, chooseColor);
		assertEquals(Color.BLUE, shown(background).getPixel(0, 0));
		// Only the background was picked, so the YELLOW left in ChooseColor.TEXT_COLOR does not
		// reach the text, which stays white.
		assertEquals(Color.WHITE, text.getCurrentTextColor());

		chooseColor = open(editor, R.id.icColorChoose, ChooseColor.class);
		// Backing out of the chooser, and then confirming with nothing picked, must both leave the
		// text white, the border black and the background blue.
		chooseColor.onBackPressed();
		deliver(editor, chooseColor);
		chooseColor = open(editor, R.id.icColorChoose, ChooseColor.class);
		chooseColor.findViewById(R.id.btConfirm).performClick();
		deliver(editor, chooseColor);
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		assertEquals(Color.BLACK, EditActivity.BORDER_COLOR);
		assertEquals(Color.BLUE, shown(background).getPixel(0, 0));
	}

	@Test
	public void aPickedImageWithNoPathLeavesTheBackground() {
		EditActivity editor = openEditor("Share as image", EditActivity.class);
		ImageView background = (ImageView) editor.findViewById(R.id.background);
		Bitmap before = shown(background);
		// No provider answers the first; the media store has no row, so no path, for the second.
		Uri unserved = Uri.parse("content://com.example.gone/images/7");
		Uri noPath = Uri.parse("content://media/external/images/media/8");
		for (Uri picked : new Uri[] {unserved, noPath}) {
			open(editor, R.id.icPictureChoose, ChooseBackground.class);
			// The gallery is skipped: the picked Uri is handed straight to the editor as a
			// RESULT_BACKGROUND_URI result.
			shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
					EditActivity.RESULT_BACKGROUND_URI, new Intent().setData(picked));
			// Each unreadable pick leaves the same bitmap on screen.
			assertEquals(before, shown(background));
		}
	}

	@Test
	public void aSaveOrShareThatCanNotWriteLeavesTheEditorAsItWas() throws Exception {
		EditActivity editor = openEditor("Share as image", EditActivity.class);
		// Storage that can't be written: a file stands where the images' folder would be.
		File store = new File(StatusForAll.STORE_PATH);
		File away = new File(store.getPath() + ".away");
		store.renameTo(away);
		store.getParentFile().mkdirs();
		assertTrue(store.createNewFile());
		try {
			editor.findViewById(R.id.btSave).performClick();
			editor.findViewById(R.id.btShare).performClick();
		} finally {
			// The folder is restored even if a click throws, so later tests find STORE_PATH as
			// before.
			store.delete();
			away.renameTo(store);
		}
		// Neither click may show a toast, start an activity or close the editor.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertFalse(editor.isFinishing());
	}
}
