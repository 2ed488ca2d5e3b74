/*
 * Editor variant using the square layout and its own share icon. Its share intent is limited to a
 * single app package, carries the ad text as EXTRA_TEXT and starts with FLAG_ACTIVITY_NEW_TASK.
 */
package com.elvelio.ui;

import android.content.Intent;

import com.elvelio.R;
import com.elvelio.app.StatusForAll;

public class EditInstagramActivity extends AbstractEditActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_edit_square;
	}

	@Override
	public int getPostIcon() {
		return R.drawable.ic_instagram_white;
	}

	@Override
	public void startSharePicker(Intent share)
	{
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
		share.setPackage("com.instagram.android");
		startActivity(Intent.createChooser(share, getString(R.string.title_share_using)));
	}
	
}
