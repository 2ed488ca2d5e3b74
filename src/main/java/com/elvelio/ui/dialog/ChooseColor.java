/*
 * Edits three colors (background, text and text border) through a color picker dialog, holding the
 * working values in public static fields. onCreate seeds those fields from EditActivity. Each
 * button records its slot in PENDING_REQUEST and opens the picker, and the picker's listener
 * routes the chosen color to the matching setter, which updates both the field and its swatch.
 * Confirm copies the fields into EditActivity and returns the colors result code; back resets them
 * to defaults without touching EditActivity.
 */
package com.elvelio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.chiralcode.colorpicker.ColorPickerDialog;
import com.elvelio.R;
import com.elvelio.ui.EditActivity;

public class ChooseColor extends Activity implements View.OnClickListener {
	public static final int REQUEST_BACKGROUND = 1;
	public static final int REQUEST_TEXT = 2;
	public static final int REQUEST_BORDER = 3;

	/**
	 * Holds the slot the open picker is editing. It is set before the dialog is built and read
	 * again when a color arrives, so only one pending picker is tracked at a time.
	 */
	public static int PENDING_REQUEST = 0;

	public static int BACKGROUND_COLOR = Color.WHITE;
	public static int TEXT_COLOR = Color.WHITE;
	public static int TEXT_BORDER_COLOR = Color.BLACK;
	/**
	 * Set only by setBackgroundColor and cleared on a fresh open or on back, so it records whether
	 * the background was picked during this visit.
	 */
	public static boolean BACKGROUND_COLOR_CHANGED = false;

	RelativeLayout btConfirm, btBackground, btFontColor, btBorderColor;

	RelativeLayout icBackgroundColor, icFontColor, icBorderColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_color);
		btConfirm = (RelativeLayout) findViewById(R.id.btConfirm);

		btBackground = (RelativeLayout) findViewById(R.id.btBackground);
		btFontColor = (RelativeLayout) findViewById(R.id.btFontColor);
		btBorderColor = (RelativeLayout) findViewById(R.id.btBorderColor);

		icBackgroundColor = (RelativeLayout) findViewById(R.id.icBackgroundColor);
		icFontColor = (RelativeLayout) findViewById(R.id.icFontColor);
		icBorderColor = (RelativeLayout) findViewById(R.id.icBorderColor);

		Log.e("Background", EditActivity.BACKGROUND_COLOR + "");
		// The fields start from EditActivity's current colors, as the swatches do, so a color that
		// isn't picked goes back unchanged. A recreated dialog keeps its picks.
		if (savedInstanceState == null) {
			BACKGROUND_COLOR = EditActivity.BACKGROUND_COLOR;
			TEXT_COLOR = EditActivity.TEXT_COLOR;
			TEXT_BORDER_COLOR = EditActivity.BORDER_COLOR;
			BACKGROUND_COLOR_CHANGED = false;
		}
		// The swatches read EditActivity rather than the fields, so they show the colors as they
		// stood before this dialog opened.
		icBackgroundColor.setBackgroundColor(EditActivity.BACKGROUND_COLOR);

		icFontColor.setBackgroundColor(EditActivity.TEXT_COLOR);
		icBorderColor.setBackgroundColor(EditActivity.BORDER_COLOR);
		btConfirm.setOnClickListener(this);

		btBackground.setOnClickListener(this);
		btFontColor.setOnClickListener(this);
		btBorderColor.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		// Back discards the picks by resetting the fields to their declared defaults. No result is
		// set, so the caller gets a cancel and its own colors stay as they were.
		BACKGROUND_COLOR = Color.WHITE;
		TEXT_COLOR = Color.WHITE;
		TEXT_BORDER_COLOR = Color.BLACK;
		BACKGROUND_COLOR_CHANGED = false;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btConfirm:
			result();
			break;
		case R.id.btBackground:
			showColorPicker(REQUEST_BACKGROUND);
			break;
		case R.id.btFontColor:
			showColorPicker(REQUEST_TEXT);
			break;
		case R.id.btBorderColor:
			showColorPicker(REQUEST_BORDER);
			break;

		default:
			break;
		}
	}

	public void result() {
		// All three colors are copied, even unpicked ones. The flag lets EditActivity tell whether
		// the background was actually picked.
		EditActivity.BACKGROUND_COLOR_CHANGED = BACKGROUND_COLOR_CHANGED;
		EditActivity.BACKGROUND_COLOR = BACKGROUND_COLOR;
		EditActivity.TEXT_COLOR = TEXT_COLOR;
		EditActivity.BORDER_COLOR = TEXT_BORDER_COLOR;

		Intent it = new Intent();
		setResult(EditActivity.RESULT_COLORS, it);
		finish();
	}

	/**
	 * Maps PENDING_REQUEST to the current value of its slot so the picker opens on that color; an
	 * unknown request yields 0.
	 */
	public int getColorByRequest() {
		int color = 0;
		switch (PENDING_REQUEST) {
		case REQUEST_BACKGROUND:
			color = BACKGROUND_COLOR;
			break;
		case REQUEST_TEXT:
			color = TEXT_COLOR;
			break;
		case REQUEST_BORDER:
			color = TEXT_BORDER_COLOR;
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * PENDING_REQUEST must be stored before getColorByRequest runs, because that method reads it
	 * to choose the picker's initial color.
	 */
	public void showColorPicker(int request) {
		PENDING_REQUEST = request;
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this,
				getColorByRequest(), new ColorPickerDialog.OnColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {
						switch (PENDING_REQUEST) {
						case REQUEST_BACKGROUND:
							setBackgroundColor(color);
							break;
						case REQUEST_TEXT:
							setTextColor(color);
							break;
						case REQUEST_BORDER:
							setTextBorderColor(color);
							break;
						default:
							break;
						}
					}
				});
		colorPickerDialog.show();
	}

	public void setBackgroundColor(int color) {
		BACKGROUND_COLOR_CHANGED = true;
		BACKGROUND_COLOR = color;
		Log.e("Background", color + "");
		icBackgroundColor.setBackgroundColor(color);
	}

	public void setTextColor(int color) {
		TEXT_COLOR = color;
		icFontColor.setBackgroundColor(color);
	}

	public void setTextBorderColor(int color) {
		TEXT_BORDER_COLOR = color;
		icBorderColor.setBackgroundColor(color);
	}
}
