/*
 * Lets the user pick a text border width with a seek bar and previews each change on a sample text
 * view. On confirm it writes the value into the shared static EditActivity.BORDER_SIZE and
 * finishes with the border result code; leaving any other way keeps the old width.
 */
package com.elvelio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.elvelio.R;
import com.elvelio.ui.EditActivity;
import com.elvelio.utils.TextViewPlus;

public class ChooseBorder extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	SeekBar seekBar;
	TextViewPlus txtView;

	RelativeLayout btConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_border);

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		txtView = (TextViewPlus) findViewById(R.id.txtView);
		txtView.setStrokeWidth(EditActivity.BORDER_SIZE);
		// The (int) cast drops any fraction, so a stored width of 3.5 opens the bar at 3. The
		// listener isn't attached yet, so this call doesn't reach onProgressChanged.
		seekBar.setProgress((int) EditActivity.BORDER_SIZE);

		btConfirm = (RelativeLayout) findViewById(R.id.btConfirm);
		btConfirm.setOnClickListener(this);

		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		txtView.setStrokeWidth(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btConfirm:
			EditActivity.BORDER_SIZE = seekBar.getProgress();
			Intent it = new Intent();
			setResult(EditActivity.RESULT_BORDER_SIZE, it);
			finish();
			break;

		default:
			break;
		}
	}

}
