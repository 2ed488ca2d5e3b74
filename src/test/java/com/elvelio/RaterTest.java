/*
 * Covers the rating prompt, the exit question and the Rate row in MainActivity. No prompt appears
 * on the first launch, but one does on the second launch. Back on the first launch shows the
 * prompt in place of the exit question. Each dialog button is clicked and the main looper idled
 * before checking what followed: finishing, the exit dialog, a store intent, or no dialog on a
 * later launch.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elvelio.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rating prompt, the exit confirmation and the drawer's Rate row.
 */
public class RaterTest extends AppTestCase {

	/**
	 * Returns the latest dialog Robolectric has recorded, cast because every dialog checked here
	 * is an AlertDialog.
	 */
	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void theSecondLaunchAsksToRateAndBackAfterDecliningConfirmsTheExit() {
		setOnline(false);
		MainActivity first = start();
		assertNull(ShadowDialog.getLatestDialog());
		// Clicking the Home row starts a second MainActivity, which counts as the second launch
		// and shows the prompt.
		first.findViewById(R.id.btHome).performClick();
		MainActivity second = next(first, MainActivity.class);
		AlertDialog rate = latestDialog();
		assertEquals("If you enjoy Status for All, please take a moment to rate it.", shadowOf(rate).getMessage().toString());
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Once the prompt has been declined, back shows the exit confirmation instead, and its
		// positive button finishes the activity.
		second.onBackPressed();
		AlertDialog exit = latestDialog();
		assertEquals("Do you want to leave?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(second.isFinishing());
	}

	@Test
	public void backOnTheFirstLaunchAsksToRateTheAppByNameAndNoThanksLeaves() {
		setOnline(false);
		MainActivity main = start();
		// On the first launch, back brings up the rating prompt, and the negative button then
		// finishes the activity directly.
		main.onBackPressed();
		AlertDialog rate = latestDialog();
		assertEquals("If you enjoy Status for All, please take a moment to rate it.", shadowOf(rate).getMessage().toString());
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void laterAsksAgainNextLaunchAndRatingOpensTheStoreAndStopsAsking() {
		setOnline(false);
		start();
		// Neutral on the second launch keeps the prompt active, so the third launch shows it
		// again. Positive on the third launch opens the store page.
		for (int button : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			AlertDialog rate = latestDialog();
			assertTrue(rate.isShowing());
			rate.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (button == DialogInterface.BUTTON_POSITIVE) {
				assertEquals("market://details?id=com.elvelio", shadowOf(main).getNextStartedActivity().getDataString());
			}
		}
		// Resetting ensures an earlier dialog cannot satisfy the null check. After rating, a
		// further launch shows no dialog.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theRateRowOpensTheStoreLink() {
		setOnline(false);
		MainActivity main = start();
		main.findViewById(R.id.btRate).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.elvelio", store.getDataString());
	}

	@Test
	public void withNoStoreTheRateRowAndTheRateButtonDoNothing() {
		setOnline(false);
		// With checkActivities on, starting an intent that no installed activity resolves fails,
		// so the market link cannot open. Both the row and the dialog's positive button then start
		// nothing, and the activity still finishes.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity main = start();
		main.findViewById(R.id.btRate).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		main.onBackPressed();
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}
}
