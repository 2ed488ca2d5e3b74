/*
 * Toggles whether a Status is a favorite when its view is clicked, keeping the favorite icon
 * inside a given root view in step with the database. The constructor sets the icon from the
 * stored state. Each click flips both the icon and the database entry, and only additions are
 * reported through BitShare.hit.
 */
package com.elvelio.ui;

import android.view.View;
import android.widget.ImageView;

import com.elvelio.R;
import com.elvelio.app.StatusForAll;
import com.elvelio.entity.Status;
import com.elvelio.network.BitShare;

public class OnFavoriteClickListener implements View.OnClickListener {

	private View rootView;
	private Status favorite;
	private ImageView icon;
	
	public OnFavoriteClickListener(View root, Status status) {
		
		setRootView(root);
		setFavorite(status);
		
		start();
	}
	
	public void start() {
		icon = (ImageView) getRootView().findViewById(R.id.icFavorite);
		
		if(icon != null) {
			if(StatusForAll.getDatabase().isFavorite(getFavorite())) {
				icon.setImageResource(R.drawable.ic_fav_yellow);
			} else {
				icon.setImageResource(R.drawable.ic_fav_gray);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		toggle();
	}

	public void toggle() {

		// The icon is looked up again on each click. If the root view has no icFavorite view, the
		// click changes nothing, including the database.
		icon = (ImageView) getRootView().findViewById(R.id.icFavorite);
		
		if(icon != null) {
			if(StatusForAll.getDatabase().isFavorite(getFavorite())) {
				icon.setImageResource(R.drawable.ic_fav_gray);
				StatusForAll.getDatabase().removeFavorite(getFavorite());
			} else {
				BitShare.hit(getFavorite().getId());
				icon.setImageResource(R.drawable.ic_fav_yellow);
				StatusForAll.getDatabase().addFavorite(getFavorite());
			}
		}
		
	}

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public Status getFavorite() {
		return favorite;
	}

	public void setFavorite(Status favorite) {
		this.favorite = favorite;
	}

	
}
