/*
 * Plain editor using the standard layout, default icon and open share chooser.
 */
package com.elvelio.ui;

import com.elvelio.R;

public class EditActivity extends AbstractEditActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_edit;
	}

}
