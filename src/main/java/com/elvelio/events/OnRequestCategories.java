/*
 * Callback for a category request: onReady gets the list, onFail reports failure.
 */
package com.elvelio.events;

import com.elvelio.entity.Category;

import java.util.ArrayList;

public abstract class OnRequestCategories {
	public abstract void onReady(ArrayList<Category> collection);
	public abstract void onFail();
}
