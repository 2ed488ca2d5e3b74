/*
 * Editor variant with its own share icon whose share intent goes only to one app package. The ad
 * text is set again as EXTRA_TEXT, and FLAG_ACTIVITY_NEW_TASK is added before the chooser opens.
 */
package com.elvelio.ui;

import android.content.Intent;

import com.elvelio.R;
import com.elvelio.app.StatusForAll;

public class EditVKActivity extends AbstractEditActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_edit;
	}

	@Override
	public int getPostIcon() {
		return R.drawable.ic_vk_white;
	}

	@Override
	public void startSharePicker(Intent share) {
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
		share.setPackage("com.vkontakte.android");
		startActivity(Intent.createChooser(share,
				getString(R.string.title_share_using)));
	}

}
