/*
 * Relays connectivity broadcasts to listeners. Each broadcast asks Connection.checkOnlineState
 * once, then calls networkAvailable or networkUnavailable on every listener in the order they were
 * added.
 */
package com.elvelio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvelio.network.Connection;

import java.util.ArrayList;

/**
 * Registered for connectivity changes; tells each listener whether the device is now online.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    /**
     * Listeners are only ever added. Adding the same listener twice means it is called twice per
     * broadcast.
     */
    private ArrayList<NetworkStateReceiverListener> listeners = new ArrayList<NetworkStateReceiverListener>();

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read from ConnectivityManager and not from the intent, so every listener
        // gets the same answer for one broadcast.
        boolean online = Connection.checkOnlineState(context);
        for (NetworkStateReceiverListener listener : listeners) {
            if (online) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }
}
