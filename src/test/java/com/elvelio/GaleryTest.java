/*
 * Checks the gallery screen against images that were written to the app's store directory and
 * added to its database before the app starts. The drawer's Gallery button opens GaleryActivity,
 * and the test then walks the row popup through Share and two Deletes. The main looper is idled
 * after opening and after each delete so that the list adapter and the empty view show the
 * database state before they are asserted.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelio.app.StatusForAll;
import com.elvelio.entity.Image;
import com.elvelio.ui.GaleryActivity;
import com.elvelio.ui.MainActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The gallery of saved images, from the drawer's Gallery row.
 */
public class GaleryTest extends AppTestCase {

	/**
	 * Writes a real 8x8 JPEG, so the file exists on disk, and records it in the database with its
	 * absolute path and the file name as its text. Both steps matter here, because the test later
	 * checks that the file is gone and that the database count drops.
	 */
	static File saveImage(String name) throws Exception {
		File file = new File(StatusForAll.STORE_PATH, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Image image = new Image();
		image.setPath(file.getAbsolutePath());
		image.setText(name);
		StatusForAll.getDatabase().addImage(image);
		return file;
	}

	@Test
	public void listsTheSavedImagesSharesThemAndDeletesThemUntilTheEmptyNotice() throws Exception {
		setOnline(false);
		File first = saveImage("one.jpg");
		saveImage("two.jpg");
		MainActivity main = start();
		main.findViewById(R.id.btGalery).performClick();
		GaleryActivity galery = next(main, GaleryActivity.class);
		ListView list = (ListView) galery.findViewById(R.id.listImages);
		View empty = galery.findViewById(R.id.emptyGalery);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, empty.getVisibility());
		// The image was saved moments before, so its relative date rounds down to zero minutes.
		assertEquals("0 minutes ago", ((TextView) list.getChildAt(0).findViewById(R.id.txtDate)).getText().toString());

		list.getChildAt(0).findViewById(R.id.icMore).performClick();
		// The row popup offers exactly two entries, Share followed by Delete.
		ListView popup = StatusActionsTest.popup();
		assertEquals(List.of("Share", "Delete"), StatusActionsTest.titles(popup));
		StatusActionsTest.choose(popup, "Share");
		// The share is wrapped in a chooser. The real share intent is the chooser's EXTRA_INTENT,
		// which carries the first image's file URI and the app's ad text.
		Intent share = shadowOf(galery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(first), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(StatusForAll.getAdText(), share.getStringExtra(Intent.EXTRA_TEXT));

		// Deletes row 0 twice, this time through a long click. left is the count expected
		// afterwards, first 1 and then 0, and it is checked in both the adapter and the database.
		for (int left = 1; left >= 0; left--) {
			list.getChildAt(0).performLongClick();
			StatusActionsTest.choose(StatusActionsTest.popup(), "Delete");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(left, list.getAdapter().getCount());
			assertEquals(left, StatusForAll.getDatabase().getImageCollection().size());
		}
		// Deleting removes the file itself, and once no rows remain the empty notice is visible
		// again.
		assertFalse(first.exists());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
