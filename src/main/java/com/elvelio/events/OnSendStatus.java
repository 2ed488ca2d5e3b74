/*
 * Callback telling whether sending a status succeeded or failed.
 */
package com.elvelio.events;

public abstract class OnSendStatus {
	public abstract void onSuccess();
	public abstract void onFail();
}
