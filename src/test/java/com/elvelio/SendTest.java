/*
 * Exercises SendActivity against the test server, and also calls its SendStatus request on its
 * own. openSend runs before each test: it starts the server, reaches SendActivity from the drawer,
 * and keeps the activity, the status field and the overlay in fields. Success, failure and blank
 * input are told apart by which of the overlay, loading and success views is visible.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvelio.events.OnSendStatus;
import com.elvelio.network.SendStatus;
import com.elvelio.ui.MainActivity;
import com.elvelio.ui.SendActivity;

import org.junit.Before;
import org.junit.Test;

/**
 * Sending a status, from the drawer's Send row.
 */
public class SendTest extends AppTestCase {
	SendActivity send;
	EditText text;
	View overlay;

	@Before
	public void openSend() throws Exception {
		server();
		MainActivity main = start();
		main.findViewById(R.id.btSend).performClick();
		send = next(main, SendActivity.class);
		text = (EditText) send.findViewById(R.id.txtStatus);
		overlay = send.findViewById(R.id.overlay);
	}

	@Test
	public void aSentStatusIsStoredAndListedNext() {
		Spinner categories = (Spinner) send.findViewById(R.id.catStatus);
		assertEquals(4, categories.getAdapter().getCount());
		// Selection 3 is the fourth category, which is stored with category id 4.
		categories.setSelection(3);
		text.setText("Sent from the test, with love & care");
		send.findViewById(R.id.btSendStatus).performClick();
		// The second click arrives while the first post is still running. Row 1 later differs from
		// the sent text, which shows the status was stored only once.
		send.findViewById(R.id.btSendStatus).performClick();
		assertEquals(View.VISIBLE, send.findViewById(R.id.loading).getVisibility());
		View success = send.findViewById(R.id.success);
		await(() -> success.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, send.findViewById(R.id.loading).getVisibility());

		// Back after a success hides the overlay and clears the text, and the screen stays open.
		send.onBackPressed();
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals("", text.getText().toString());
		assertFalse(send.isFinishing());

		// A fresh MainActivity lists the sent status first in tab "1", with the chosen category.
		MainActivity main = start();
		assertEquals("Sent from the test, with love & care", StatusListTest.tab(main, "1").list.get(0).getText());
		assertEquals(4, StatusListTest.tab(main, "1").list.get(0).getCategoryId());
		assertNotEquals("Sent from the test, with love & care", StatusListTest.tab(main, "1").list.get(1).getText());
	}

	@Test
	public void aBlankOrRejectedStatusIsReportedAsAFailure() {
		// The server rejects a status with no language.
		for (String[] form : new String[][] {{"   ", "en"}, {"Rejected", null}}) {
			// SendStatus is called directly, and both cases end in onFail. The one-slot array lets
			// the anonymous listener record the outcome for await to poll.
			String[] outcome = {null};
			SendStatus post = new SendStatus();
			post.setText(form[0]);
			post.setCategory("1");
			post.setLanguage(form[1]);
			post.setListener(new OnSendStatus() {
				@Override
				public void onSuccess() {
					outcome[0] = "success";
				}

				@Override
				public void onFail() {
					outcome[0] = "fail";
				}
			});
			post.execute();
			await(() -> outcome[0] != null);
			assertEquals("fail", outcome[0]);
		}
	}

	@Test
	public void aFailedPostClosesTheOverlay() {
		stopServer();
		text.setText("Nobody hears this");
		send.findViewById(R.id.btSendStatus).performClick();
		// The overlay shows at once and closes when the post fails, and the typed text stays in
		// place.
		assertEquals(View.VISIBLE, overlay.getVisibility());
		await(() -> overlay.getVisibility() == View.GONE);
		assertEquals("Nobody hears this", text.getText().toString());
	}

	@Test
	public void blankTextSendsNothing() {
		text.setText("   ");
		send.findViewById(R.id.btSendStatus).performClick();
		// Whitespace-only text is refused before any request, so neither the overlay nor the
		// loading view appears.
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(View.GONE, send.findViewById(R.id.loading).getVisibility());
	}
}
