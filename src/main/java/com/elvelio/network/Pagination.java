/*
 * One page of statuses as Gson fills it by field name: last marks the final page and collection
 * holds its statuses.
 */
package com.elvelio.network;

import com.elvelio.entity.Status;

import java.util.ArrayList;

public class Pagination {
	public boolean last;
	public ArrayList<Status> collection;

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public ArrayList<Status> getCollection() {
		return collection;
	}

	public void setCollection(ArrayList<Status> collection) {
		this.collection = collection;
	}

}
