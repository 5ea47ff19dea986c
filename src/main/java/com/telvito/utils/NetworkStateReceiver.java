/*
 * Turns each connectivity broadcast into one callback per registered listener.
 * Connection.checkOnlineState decides whether each listener gets networkAvailable or
 * networkUnavailable.
 */
package com.telvito.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvito.network.Connection;

import java.util.ArrayList;

/**
 * Receives connectivity changes and tells each listener whether the device is online now.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }

    /**
     * Listeners can be added but never removed. A listener added twice is called twice for each
     * broadcast.
     */
    private ArrayList<NetworkStateReceiverListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read once per broadcast, so every listener in the loop gets the same answer
        // even if the connection changes during the loop.
        boolean online = Connection.checkOnlineState(context);
        for (NetworkStateReceiverListener listener : listeners) {
            if (online) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
    }
}
