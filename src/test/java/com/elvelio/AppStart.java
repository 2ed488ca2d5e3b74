package com.elvelio;

import com.elvelio.app.StatusForAll;
import com.elvelio.entity.Category;
import com.elvelio.entity.Status;
import com.elvelio.ui.MainActivity;
import com.elvelio.ui.fragments.FragmentBase;
import com.elvelio.utils.Constants;

import org.junit.Test;

/**
 * The README's start (mvn -q test -Dtest=AppStart), not one of the tests: the app as Android
 * starts it, against the API stand-in that is already running; prints the stored categories and
 * the statuses of the first tab.
 */
public class AppStart extends AppTestCase {

	@Test
	public void run() {
		MainActivity main = start();
		for (Category category : StatusForAll.getDatabase().getCategoryCollectionByLanguage(Constants.getLanguage())) {
			System.out.println("category " + category.getCategoryId() + ": " + category.getCategoryName());
		}
		FragmentBase news = (FragmentBase) main.getSupportFragmentManager().findFragmentByTag("1");
		await(() -> news.list != null);
		for (Status status : news.list) {
			System.out.println("status " + status.getId() + ": " + status.getText() + " (" + status.getHits() + " sharing)");
		}
	}
}
