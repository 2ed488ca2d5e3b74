/*
 * Callback that receives a Pagination on success, or onFail.
 */
package com.elvelio.events;

import com.elvelio.network.Pagination;

public abstract class OnRequestPagination {
	public abstract void onReady(Pagination pagination);
	public abstract void onFail();
}
