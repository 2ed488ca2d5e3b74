/*
 * Checks KeywordsActivity in three states: loaded from the test server, offline, and with the
 * server stopped. Each test reaches the screen the same way, through openKeywords. It then asserts
 * which of the list, the no-internet panel, the loading view and the empty notice is visible.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelio.entity.Keyword;
import com.elvelio.ui.KeywordsActivity;
import com.elvelio.ui.MainActivity;
import com.elvelio.ui.SearchActivity;

import org.junit.Test;

/**
 * The hot keywords, from the drawer's Popular row.
 */
public class KeywordsTest extends AppTestCase {

	/**
	 * Starts MainActivity, clicks the drawer's Popular button and returns the KeywordsActivity
	 * that the click launched.
	 */
	private static KeywordsActivity openKeywords() {
		MainActivity main = start();
		main.findViewById(R.id.btPopular).performClick();
		return next(main, KeywordsActivity.class);
	}

	@Test
	public void listsTheServedKeywordsAndARowSearchesForIt() throws Exception {
		server();
		KeywordsActivity keywords = openKeywords();
		ListView list = (ListView) keywords.findViewById(R.id.listKeywords);
		// Waits for the list to become visible, then idles the main looper so its rows are laid
		// out before getChildAt reads them.
		await(() -> list.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getChildAt(2);
		assertEquals("coffee", ((TextView) row).getText().toString());
		assertEquals("coffee", ((Keyword) row.getTag()).getKeywordName());
		// Clicking row 2 starts SearchActivity, passing that row's keyword as its "keyword" extra.
		list.performItemClick(row, 2, 2);
		SearchActivity search = next(keywords, SearchActivity.class);
		assertEquals("coffee", search.getIntent().getStringExtra("keyword"));
	}

	@Test
	public void offlineShowsTheNoInternetPanel() {
		setOnline(false);
		KeywordsActivity keywords = openKeywords();
		assertEquals(View.VISIBLE, keywords.findViewById(R.id.noInternet).getVisibility());
		assertEquals(View.GONE, keywords.findViewById(R.id.keywordsLoading).getVisibility());
	}

	@Test
	public void aFailedRequestShowsTheEmptyNotice() {
		stopServer();
		KeywordsActivity keywords = openKeywords();
		View empty = keywords.findViewById(R.id.emptyKeywords);
		await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, keywords.findViewById(R.id.keywordsLoading).getVisibility());
	}
}
