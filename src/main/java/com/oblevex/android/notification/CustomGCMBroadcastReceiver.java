/*
 * Points the GCM broadcast receiver at GCMIntentService in this package by its class name, instead
 * of the service name the GCM library would derive by default.
 */
package com.oblevex.android.notification;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class CustomGCMBroadcastReceiver extends GCMBroadcastReceiver {

    /* (non-Javadoc)
     * @see com.google.android.gcm.GCMBroadcastReceiver#getGCMIntentServiceClassName(android.content.Context)
     */
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }
}
