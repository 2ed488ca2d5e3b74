package com.elvelio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelio.R;
import com.elvelio.app.StatusForAll;
import com.elvelio.ui.EditActivity;

import java.io.File;
import java.io.IOException;

/**
 * Picks the editor's background: a bundled one (RESULT_BACKGROUND_RESOURCE with
 * "background_resource"), a picture from the gallery (RESULT_BACKGROUND_URI with its Uri) or a
 * camera shot written to getBackgroundFile() (RESULT_BACKGROUND_FILE).
 */
public class ChooseBackground extends Activity implements View.OnClickListener {
	public static final int PICK_PICTURE = 1;
	public static final int TAKE_PICTURE = 2;

	LinearLayout listBackgrounds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_background);
		findViewById(R.id.btGalleryPicture).setOnClickListener(this);
		findViewById(R.id.btCameraPicture).setOnClickListener(this);

		// The same bg_2 to bg_14 that the editor picks from at random; each carries its id as tag.
		listBackgrounds = (LinearLayout) findViewById(R.id.listBackgrounds);
		for (int i = 2; i <= 14; i++) {
			int resId = getResources().getIdentifier("bg_" + i, "drawable", getApplicationInfo().packageName);
			ImageView item = new ImageView(this);
			item.setImageResource(resId);
			item.setAdjustViewBounds(true);
			item.setTag(resId);
			item.setOnClickListener(this);
			listBackgrounds.addView(item, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	public static File getBackgroundFile() {
		return new File(StatusForAll.STORE_PATH, "background.jpg");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btGalleryPicture:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
			break;
		case R.id.btCameraPicture:
			File file = getBackgroundFile();
			file.getParentFile().mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(camera, TAKE_PICTURE);
			break;
		default:
			Intent it = new Intent();
			it.putExtra("background_resource", (Integer) v.getTag());
			setResult(EditActivity.RESULT_BACKGROUND_RESOURCE, it);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PICK_PICTURE) {
			setResult(EditActivity.RESULT_BACKGROUND_URI, new Intent().setData(data.getData()));
		} else {
			setResult(EditActivity.RESULT_BACKGROUND_FILE, new Intent());
		}
		finish();
	}

	/**
	 * Turns the bitmap upright from the EXIF orientation of the file at path; a file without one,
	 * or one that can't be read, leaves the bitmap as it is.
	 */
	public static Bitmap imageOrientationValidator(Bitmap bitmap, String path) {
		int degrees;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				return bitmap;
			}
		} catch (IOException e) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
