/*
 * Holds one Connection set through setConnection. On every broadcast it asks AndroidUtil whether a
 * network is connected and calls Connected or NotConnected. It does nothing while no Connection is
 * set.
 */
package com.oblevex.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns connectivity broadcasts into Connected/NotConnected calls on the one Connection set last.
 */
public class ConnectionReciever extends BroadcastReceiver {

    public interface Connection {

        void Connected();

        void NotConnected();
    }

    private Connection connection;

    public void setConnection(Connection aConnection) {
        // A later call replaces the earlier listener, and passing null stops the callbacks.
        connection = aConnection;
    }

    @Override
    public void onReceive(Context aContext, Intent anIntent) {
        if (connection == null) {
            return;
        }
        if (AndroidUtil.isNetworkAvailable(aContext)) {
            connection.Connected();
        } else {
            connection.NotConnected();
        }
    }
}
