/*
 * Tests the per-status actions on the news tab against the test server: the favorite star, share
 * as text and the long-press menu. It also provides popup, titles and choose, which GaleryTest
 * reuses; they read the latest popup window's ListView of MenuItems and click an entry by its
 * title. Server-side hits are read back by searching the API for the status text, so each action
 * that should count a hit is checked by waiting for that count to grow by one.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvelio.app.StatusForAll;
import com.elvelio.entity.Status;
import com.elvelio.network.Connection;
import com.elvelio.network.Pagination;
import com.elvelio.ui.EditWhatsappActivity;
import com.elvelio.ui.FavoritesActivity;
import com.elvelio.ui.MainActivity;
import com.elvelio.ui.fragments.FragmentBase;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Favorites, share as text, the status menu and the installed apps.
 */
public class StatusActionsTest extends AppTestCase {

	@Before
	public void online() throws Exception {
		server();
	}

	/**
	 * Searches the API's status entity, page 1 in English, for the status text and returns the
	 * hits of the first result. IOException becomes an AssertionError, so lambdas passed to await
	 * need not handle checked exceptions.
	 */
	static int hitsOnServer(Status status) {
		try {
			String json = Connection.getFileContents(RuntimeEnvironment.getApplication().getString(R.string.api_url)
					+ "?entity=status&page=1&lang=en&query=" + URLEncoder.encode(status.getText(), "UTF-8"));
			return new Gson().fromJson(json, Pagination.class).getCollection().get(0).getHits();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Gives the resource id that the view's image was created from, or its background's id when
	 * the view is not an ImageView. This lets icons and card backgrounds be compared with
	 * R.drawable ids.
	 */
	static int drawableOf(View view) {
		return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
	}

	/**
	 * The entries that the open popup menu shows.
	 */
	static ListView popup() {
		// Idling first lets the popup window be shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static List<String> titles(ListView popup) {
		// Reads each adapter item as a MenuItem, keeping the menu's order.
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < popup.getAdapter().getCount(); i++) {
			titles.add(((MenuItem) popup.getAdapter().getItem(i)).getTitle().toString());
		}
		return titles;
	}

	static void choose(ListView popup, String title) {
		// A title missing from the menu gives position -1.
		int position = titles(popup).indexOf(title);
		popup.performItemClick(null, position, position);
	}

	@Test
	public void theStarTogglesAFavoriteAndFavoritesListsThemNewestFirst() throws Exception {
		MainActivity main = start();
		FragmentBase news = StatusListTest.tab(main, "1");
		Status first = news.list.get(0);
		Status second = news.list.get(1);
		int hits = hitsOnServer(first);
		View star = news.getListView().getChildAt(0).findViewById(R.id.icFavorite);
		star.performClick();
		assertTrue(StatusForAll.getDatabase().isFavorite(first));
		assertEquals(R.drawable.ic_fav_yellow, drawableOf(star));
		// Starring a status also counts a hit on the server.
		await(() -> hitsOnServer(first) == hits + 1);
		// Pausing for over a second keeps the two favorites from being added within the same
		// second. The second status is then expected first in the list and the first status last.
		Thread.sleep(1100);
		news.getListView().getChildAt(1).findViewById(R.id.icFavorite).performClick();

		main.findViewById(R.id.btFavorites).performClick();
		FavoritesActivity favorites = next(main, FavoritesActivity.class);
		ArrayList<Status> listed = StatusListTest.loaded((FragmentBase) favorites.getSupportFragmentManager()
				.findFragmentById(android.R.id.content)).list;
		assertEquals(2, listed.size());
		assertEquals(second.getId(), listed.get(0).getId());
		assertEquals(first.getText(), listed.get(1).getText());

		// The original star view still toggles: tapping it again removes the favorite and sets the
		// gray icon.
		star.performClick();
		assertFalse(StatusForAll.getDatabase().isFavorite(first));
		assertEquals(R.drawable.ic_fav_gray, drawableOf(star));
	}

	@Test
	public void shareOpensAChooserWithTheTextAndTheShareLineAndCountsAHit() {
		MainActivity main = start();
		FragmentBase news = StatusListTest.tab(main, "1");
		Status status = news.list.get(0);
		int hits = hitsOnServer(status);
		news.getListView().getChildAt(0).findViewById(R.id.icShare).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the status, a blank line, and the share line with the store link.
		assertEquals(status.getText() + "\r\n\r\nShared from Status for All: market://details?id=com.elvelio",
				share.getStringExtra(Intent.EXTRA_TEXT));
		await(() -> hitsOnServer(status) == hits + 1);
	}

	@Test
	public void theMenuShowsTheInstalledAppsAndTheFavoriteStateAndOpensTheirEditor() {
		// Registers both packages with the shadow package manager so the app sees them as
		// installed. The test then waits for INSTAGRAM_INSTALLED before opening the menu.
		for (String app : new String[] {"com.whatsapp", "com.instagram.android"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		MainActivity main = start();
		FragmentBase news = StatusListTest.tab(main, "1");
		await(() -> StatusForAll.INSTAGRAM_INSTALLED);
		Status status = news.list.get(0);
		StatusForAll.getDatabase().addFavorite(status);
		View row = news.getListView().getChildAt(0);
		row.performLongClick();
		ListView popup = popup();
		// The long-pressed row shows the selected card background while the menu is open, and it
		// returns to the plain card after a choice and an idle.
		assertEquals(R.drawable.background_card_selected, drawableOf(row));
		// Both app entries are listed, and because the status is a favorite the last entry is
		// Remove from favorites.
		assertEquals(List.of("Share on WhatsApp", "Share on Instagram", "Share as image", "Share as text", "Remove from favorites"),
				titles(popup));
		choose(popup, "Share on WhatsApp");
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(EditWhatsappActivity.class.getName(), editor.getComponent().getClassName());
		// The editor receives the chosen status as a serializable "status" extra.
		assertEquals(status.getId(), ((Status) editor.getSerializableExtra("status")).getId());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.background_card, drawableOf(row));
	}
}
