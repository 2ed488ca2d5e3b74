/*
 * Callback for a keyword request, with the list on success or onFail.
 */
package com.elvelio.events;

import com.elvelio.entity.Keyword;

import java.util.ArrayList;

public abstract class OnRequestKeywords {
	public abstract void onReady(ArrayList<Keyword> keywords);
	public abstract void onFail();
}
