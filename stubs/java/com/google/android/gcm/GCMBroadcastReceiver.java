/*
 * Stand-in for the GCM client library's com.google.android.gcm.GCMBroadcastReceiver: passes each
 * GCM intent (registration, message) on to the app's GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context aContext, Intent anIntent) {
        aContext.startService(new Intent(anIntent).setClassName(aContext, getGCMIntentServiceClassName(aContext)));
    }

    /**
     * Abstract here, whereas the library's receiver defaults to the package name plus
     * .GCMIntentService.
     */
    protected abstract String getGCMIntentServiceClassName(Context aContext);
}
