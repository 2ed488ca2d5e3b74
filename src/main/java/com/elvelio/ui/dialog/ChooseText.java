/*
 * Edits the shared EditActivity.TEXT string in a text field and writes it back on confirm with the
 * text result code.
 */
package com.elvelio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elvelio.R;
import com.elvelio.ui.EditActivity;

public class ChooseText extends Activity implements View.OnClickListener {
	EditText txtStatus;
	RelativeLayout btConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_text);
		btConfirm = (RelativeLayout) findViewById(R.id.btConfirm);
		txtStatus=(EditText)findViewById(R.id.txtStatus);
		
		// The field opens on the current text, so the user edits it rather than starting from an
		// empty field.
		txtStatus.setText(EditActivity.TEXT);
		btConfirm.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btConfirm:
			// Only confirm writes back, and empty text is stored as-is.
			EditActivity.TEXT=txtStatus.getText().toString();
			Intent it=new Intent();
			setResult(EditActivity.RESULT_TEXT, it);
			finish();
			break;

		default:
			break;
		}
	}
}
