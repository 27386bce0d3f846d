/*
 * Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar. The stand-in GCM
 * service is this device itself: register makes up a registration id and, as GCM does, hands it
 * to the app in a com.google.android.c2dm.intent.REGISTRATION broadcast, which the app's
 * GCMBroadcastReceiver passes on to its GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";
    private static final String REGISTERED_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * The stand-in service is always present.
     */
    public static void checkDevice(Context aContext) {
    }

    /**
     * The stand-in needs nothing beyond the receiver the app declares.
     */
    public static void checkManifest(Context aContext) {
    }

    public static void register(Context aContext, String... aSenderIds) {
        deliver(aContext, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID,
                "standin-" + TextUtils.join("-", aSenderIds) + "-" + UUID.randomUUID()));
    }

    public static void unregister(Context aContext) {
        deliver(aContext, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, aContext.getPackageName()));
    }

    /**
     * "" when the app is not registered.
     */
    public static String getRegistrationId(Context aContext) {
        // Unlike the library, a new app version does not clear the stored id here.
        return preferences(aContext).getString(EXTRA_REGISTRATION_ID, "");
    }

    static void setRegistrationId(Context aContext, String aRegistrationId) {
        preferences(aContext).edit().putString(EXTRA_REGISTRATION_ID, aRegistrationId).apply();
    }

    public static boolean isRegisteredOnServer(Context aContext) {
        // Here the flag never expires, whereas the library also treats it as false once its
        // lifespan has passed.
        return preferences(aContext).getBoolean(REGISTERED_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context aContext, boolean aFlag) {
        preferences(aContext).edit().putBoolean(REGISTERED_ON_SERVER, aFlag).apply();
    }

    /**
     * The stand-in holds no receiver or retry of its own to release.
     */
    public static void onDestroy(Context aContext) {
    }

    private static void deliver(Context aContext, Intent anIntent) {
        aContext.sendBroadcast(anIntent.setPackage(aContext.getPackageName()));
    }

    private static SharedPreferences preferences(Context aContext) {
        return aContext.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
