/*
 * Editor variant with its own share icon; before the chooser opens, the share intent is restricted
 * to one app package, given the ad text as EXTRA_TEXT and marked FLAG_ACTIVITY_NEW_TASK.
 */
package com.elvelio.ui;

import android.content.Intent;

import com.elvelio.R;
import com.elvelio.app.StatusForAll;

public class EditWhatsappActivity extends AbstractEditActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_edit;
	}

	@Override
	public int getPostIcon() {
		return R.drawable.ic_whatsapp_white;
	}

	@Override
	public void startSharePicker(Intent share) {
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.putExtra(Intent.EXTRA_TEXT, StatusForAll.getAdText());
		share.setPackage("com.whatsapp");
		startActivity(Intent.createChooser(share,
				getString(R.string.title_share_using)));
	}

}
