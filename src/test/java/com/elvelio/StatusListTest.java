package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.adapter.StatusListAdapter;
import com.elvelio.entity.Status;
import com.elvelio.ui.MainActivity;
import com.elvelio.ui.SearchActivity;
import com.elvelio.ui.fragments.FragmentBase;
import com.elvelio.utils.NetworkStateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The status tabs, the category drawer and search, against the API stand-in.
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
		// A non-null list alone is not enough: the page must also be done loading before its
		// contents are checked.
		await(() -> fragment.list != null && !fragment.isLoading());
		return fragment;
	}

	/**
	 * Scrolls the list to its end until the server says the last page came.
	 */
	static ArrayList<Status> scrollToTheEnd(FragmentBase fragment) {
		while (!fragment.isFinished()) {
			int count = fragment.list.size();
			// Telling onScroll that count of count rows are on screen, from row 0, reports the end
			// of the list as visible, as a user's scroll to the bottom would.
			fragment.onScroll(fragment.getListView(), 0, count, count);
			// Each pass waits for that page, so a list of 30 statuses in pages of 10 takes two
			// passes after the first page.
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
		// The count must fit on one line of its row.
		assertEquals(1, count.getLineCount());
		ArrayList<Status> all = scrollToTheEnd(news);
		// More than 12 statuses means the paging went past the first page.
		assertTrue(all.size() > 12);
		for (int i = 1; i < all.size(); i++) {
			// Strictly decreasing ids prove newest first and no status repeated across pages: ids
			// 30, 29, 29 would fail here.
			assertTrue(all.get(i - 1).getId() > all.get(i).getId());
		}

		StatusListAdapter adapter = new StatusListAdapter(news.getActivity(), R.layout.item_status, new ArrayList<Status>(all));
		adapter.clear();
		// After clear(), append must add to the now empty adapter, leaving exactly that one
		// status.
		adapter.append(new ArrayList<Status>(Arrays.asList(all.get(3))));
		assertEquals(1, adapter.getCount());
		assertEquals(all.get(3), adapter.getItem(adapter.getCount() - 1));
	}

	@Test
	public void aRefreshWhileAPageLoadsStartsAgainFromTheFirstPage() {
		FragmentBase news = tab(start(), "1");
		int newest = news.list.get(0).getId();
		int count = news.list.size();
		// Reaching the end starts the second page, which is still loading when the refresh comes.
		news.onScroll(news.getListView(), 0, count, count);
		assertTrue(news.isLoading());
		news.onRefresh();
		await(() -> !news.isLoading());
		// Once loading stops, the list must begin again with the newest status the first page had.
		assertEquals(newest, news.list.get(0).getId());
	}

	static int networkReceivers() {
		int count = 0;
		// Only NetworkStateReceiver registrations on the application are counted; other receivers
		// are ignored.
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (registered.broadcastReceiver instanceof NetworkStateReceiver) count++;
		}
		return count;
	}

	@Test
	public void aClosedScreensListsStopListeningForTheNetwork() {
		setOnline(false);
		// MainActivity is built directly, with no SplashActivity, and offline, so its lists are
		// expected to be waiting for the network.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(networkReceivers() > 0);
		// Every receiver the screen's lists registered must be gone after destroy.
		main.pause().stop().destroy();
		assertEquals(0, networkReceivers());
	}

	@Test
	public void offlineShowsTheOverlayAndTheListReloadsWhenTheNetworkReturns() {
		setOnline(false);
		FragmentBase news = (FragmentBase) start().getSupportFragmentManager().findFragmentByTag("1");
		View overlay = news.getView().findViewById(R.id.noInternet);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		setOnline(true);
		// setOnline only changes what ConnectivityManager reports, so the change broadcast is sent
		// by hand.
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
		// The click opens a new MainActivity for that category rather than filtering this one.
		friendship.performClick();
		MainActivity category = next(main, MainActivity.class);
		assertEquals("Friendship", category.getTitle().toString());
		for (Status status : scrollToTheEnd(tab(category, "1"))) {
			// Every page of the category's list, not just the first, holds only statuses of
			// category 2.
			assertEquals(2, status.getCategoryId());
		}
		category.findViewById(R.id.btHome).performClick();
		next(category, MainActivity.class);
		// MainActivity.category is static and shared by all its screens, so the home button must
		// clear it to null.
		assertNull(MainActivity.category);
	}

	@Test
	public void aSubmittedSearchListsTheStatusesWithTheWord() {
		MainActivity main = start();
		// Idling first lets the search view come up before the query is submitted.
		shadowOf(Looper.getMainLooper()).idle();
		// Passing true submits the query, which starts SearchActivity; the test builds that
		// activity from the captured intent.
		main.searchView.setQuery("coffee", true);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		ArrayList<Status> found = scrollToTheEnd(loaded((FragmentBase) search.get().getSupportFragmentManager().findFragmentById(android.R.id.content)));
		assertEquals(3, found.size());
		for (Status status : found) {
			assertTrue(status.getText().toLowerCase().contains("coffee"));
		}

		// Android rebuilds the screen from its saved state once the process was let go.
		Bundle state = new Bundle();
		search.saveInstanceState(state);
		SearchActivity restored = Robolectric.buildActivity(SearchActivity.class, intent).setup(state).get();
		// Restoring from saved state must leave a single list fragment in the content view, not
		// add a second one.
		assertEquals(1, ((ViewGroup) restored.findViewById(android.R.id.content)).getChildCount());
		assertEquals("coffee", ((FragmentBase) restored.getSupportFragmentManager().findFragmentById(android.R.id.content)).getKeyword());
	}
}
