package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.entity.Status;
import com.elvelio.ui.MainActivity;
import com.elvelio.ui.SearchActivity;
import com.elvelio.ui.fragments.FragmentBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Jobs 2, 3 and 4: the status tabs, the category drawer and search, against the API stand-in.
 */
public class StatusListTest extends AppTestCase {

	@Before
	public void online() throws Exception {
		server();
	}

	/**
	 * The tab's list once its first page is in.
	 */
	static FragmentBase tab(FragmentActivity activity, String tag) {
		return loaded((FragmentBase) activity.getSupportFragmentManager().findFragmentByTag(tag));
	}

	static FragmentBase loaded(FragmentBase fragment) {
		await(() -> fragment.list != null && !fragment.isLoading());
		return fragment;
	}

	/**
	 * Scrolls the list to its end until the server says the last page came.
	 */
	static ArrayList<Status> scrollToTheEnd(FragmentBase fragment) {
		while (!fragment.isFinished()) {
			int count = fragment.list.size();
			fragment.onScroll(fragment.getListView(), 0, count, count);
			await(() -> !fragment.isLoading());
		}
		return fragment.list;
	}

	@Test
	public void newsListsPageAfterPageNewestFirstUntilTheLast() throws Exception {
		FragmentBase news = tab(start(), "1");
		View first = news.getListView().getChildAt(0);
		assertEquals(news.list.get(0).getText(), ((TextView) first.findViewById(R.id.txtStatus)).getText().toString());
		TextView count = (TextView) first.findViewById(R.id.txtSharingCount);
		assertEquals(news.list.get(0).getHits() + " sharing", count.getText().toString());
		assertEquals(1, count.getLineCount());
		ArrayList<Status> all = scrollToTheEnd(news);
		assertTrue(all.size() > 12);
		for (int i = 1; i < all.size(); i++) {
			assertTrue(all.get(i - 1).getId() > all.get(i).getId());
		}
	}

	@Test
	public void offlineShowsTheOverlayAndTheListReloadsWhenTheNetworkReturns() {
		setOnline(false);
		FragmentBase news = (FragmentBase) start().getSupportFragmentManager().findFragmentByTag("1");
		View overlay = news.getView().findViewById(R.id.noInternet);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		setOnline(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> news.list != null && news.list.size() > 0);
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void aDrawerCategoryListsOnlyItsStatusesAndHomeGoesBackToAll() {
		MainActivity main = start();
		LinearLayout drawer = (LinearLayout) main.findViewById(R.id.categoryList);
		assertEquals(4, drawer.getChildCount());
		View friendship = drawer.getChildAt(1);
		assertEquals("Friendship", ((TextView) friendship.findViewById(R.id.txtCategory)).getText().toString());
		friendship.performClick();
		MainActivity category = next(main, MainActivity.class);
		assertEquals("Friendship", category.getTitle().toString());
		for (Status status : scrollToTheEnd(tab(category, "1"))) {
			assertEquals(2, status.getCategoryId());
		}
		category.findViewById(R.id.btHome).performClick();
		next(category, MainActivity.class);
		assertNull(MainActivity.category);
	}

	@Test
	public void aSubmittedSearchListsTheStatusesWithTheWord() {
		MainActivity main = start();
		shadowOf(Looper.getMainLooper()).idle();
		main.searchView.setQuery("coffee", true);
		SearchActivity search = next(main, SearchActivity.class);
		ArrayList<Status> found = scrollToTheEnd(loaded((FragmentBase) search.getSupportFragmentManager().findFragmentById(android.R.id.content)));
		assertEquals(3, found.size());
		for (Status status : found) {
			assertTrue(status.getText().toLowerCase().contains("coffee"));
		}
	}
}
