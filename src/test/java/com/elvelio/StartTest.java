/*
 * Checks what a launch through SplashActivity leaves behind: the categories stored for the current
 * language, and the update registration read by isOutdated. Online, the served categories are
 * stored and the update is registered. Offline, or with the server stopped, nothing is stored and
 * the app stays outdated. Within the update interval, the splash waits about a second and fetches
 * nothing.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.elvelio.app.StatusForAll;
import com.elvelio.entity.Category;
import com.elvelio.ui.MainActivity;
import com.elvelio.ui.SplashActivity;
import com.elvelio.ui.fragments.FragmentNews;
import com.elvelio.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * The start, through StatusForAll and the launcher SplashActivity.
 */
public class StartTest extends AppTestCase {

	/**
	 * Returns the categories held in the database for the language that Constants reports, which
	 * is what each test inspects.
	 */
	private static ArrayList<Category> storedCategories() {
		return StatusForAll.getDatabase().getCategoryCollectionByLanguage(Constants.getLanguage());
	}

	@Test
	public void firstStartStoresTheServedCategoriesAndRegistersTheUpdate() throws Exception {
		server();
		MainActivity main = start();
		ArrayList<Category> categories = storedCategories();
		assertEquals(4, categories.size());
		assertEquals("Love", categories.get(0).getCategoryName());
		assertFalse(StatusForAll.getInstance().isOutdated());
		assertNotNull(main.findViewById(R.id.drawer_layout));
	}

	@Test
	public void offlineStartOpensMainWithItsTabsAndRegistersNoUpdate() {
		setOnline(false);
		MainActivity main = start();
		// The tab specs are tagged "1" to "3", and the fragment under tag "1" is a FragmentNews.
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		for (String tag : new String[] {"1", "2", "3"}) {
			assertNotNull(shadowOf(tabs).getSpecByTag(tag));
		}
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("1") instanceof FragmentNews);
		assertTrue(StatusForAll.getInstance().isOutdated());
		assertTrue(storedCategories().isEmpty());
	}

	@Test
	public void failedFetchOpensMainAtOnceWithNoUpdate() {
		stopServer();
		start();
		assertTrue(StatusForAll.getInstance().isOutdated());
		assertTrue(storedCategories().isEmpty());
	}

	@Test
	public void startWithinTheIntervalWaitsASecondAndFetchesNothing() throws Exception {
		server();
		// Registering an update first makes the app current, so the splash skips the fetch.
		StatusForAll.getInstance().registerUpdate();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// Nothing has started yet. Sleeping 1300 ms leaves room past the one-second wait before
		// MainActivity is expected.
		Thread.sleep(1300);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(storedCategories().isEmpty());
	}
}
