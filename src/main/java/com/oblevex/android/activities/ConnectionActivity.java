/*
 * Tracks network state for its subclasses by giving the application's shared receiver a callback
 * that fires onConnection or onNotConnected only when the status changes. Status starts as
 * UNKNOWN, so the first broadcast of either kind fires its hook, and later repeats of the same
 * state are ignored.
 */
package com.oblevex.android.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.oblevex.android.R;
import com.oblevex.ui.utils.ConnectionReciever;

public abstract class ConnectionActivity extends GoogleAnalyticsActivity {

	private enum ConnectionStatus {
		CONNECTED, NOT_CONNECTED, UNKNOWN
	};

	private ConnectionStatus connectionStatus = ConnectionStatus.UNKNOWN;

	private ConnectionReciever connectionReciever;

	private ConnectionReciever.Connection connection;
	
	/**
	 * Subclasses must go through this overload: the receiver and callback are set here, and
	 * onResume relies on both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, int aLayout) {
		super.onCreate(savedInstanceState, aLayout);
		
		//noinspection ConstantConditions
		connectionReciever = getMainApplication().getConnectionReciever();
		connection = new ConnectionReciever.Connection() {

			@Override
			public void Connected() {
				if (!ConnectionStatus.CONNECTED.equals(connectionStatus)) {
					connectionStatus = ConnectionStatus.CONNECTED;
					onConnection();
				}
			}

			@Override
			public void NotConnected() {
				if (!ConnectionStatus.NOT_CONNECTED.equals(connectionStatus)) {
					connectionStatus = ConnectionStatus.NOT_CONNECTED;
					onNotConnected();
					// The no-internet notice is sent after the subclass hook, once per change to
					// the disconnected state.
					getMessageHandler().sendMessage(R.string.noInternet);
				}
			}
		};
	}

	/**
	 * False until the first broadcast arrives, since UNKNOWN is not CONNECTED.
	 */
	public boolean isConnected(){
		return ConnectionStatus.CONNECTED.equals(connectionStatus);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while in the foreground; must stay paired with the unregister in
		// onPause. The shared receiver calls back the screen in front.
		connectionReciever.setConnection(connection);
		registerReceiver(connectionReciever, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(connectionReciever);
	}
	
	protected abstract void onConnection();
	
	protected abstract void onNotConnected();
}
