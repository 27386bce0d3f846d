/*
 * Stand-in for the GCM client library's com.google.android.gcm.GCMBaseIntentService: turns the GCM
 * intents into the app's callbacks. A registration id is stored before onRegistered; a message
 * with message_type "deleted_messages" becomes onDeletedMessages(total_deleted).
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract String[] getSenderIds(Context aContext);

    protected abstract void onRegistered(Context aContext, String aRegistrationId);

    protected abstract void onUnregistered(Context aContext, String aRegistrationId);

    protected abstract void onMessage(Context aContext, Intent anIntent);

    protected abstract void onError(Context aContext, String anErrorId);

    protected void onDeletedMessages(Context aContext, int aTotal) {
    }

    /**
     * True retries the registration with getSenderIds.
     */
    protected boolean onRecoverableError(Context aContext, String anErrorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent anIntent) {
        Context _context = getApplicationContext();
        if (GCMRegistrar.ACTION_MESSAGE.equals(anIntent.getAction())) {
            if ("deleted_messages".equals(anIntent.getStringExtra("message_type"))) {
                onDeletedMessages(_context, Integer.parseInt(anIntent.getStringExtra("total_deleted")));
            } else {
                onMessage(_context, anIntent);
            }
        } else if (GCMRegistrar.ACTION_REGISTRATION.equals(anIntent.getAction())) {
            String _registrationId = anIntent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            String _error = anIntent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
            if (_registrationId != null) {
                GCMRegistrar.setRegistrationId(_context, _registrationId);
                onRegistered(_context, _registrationId);
            } else if (anIntent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
                String _old = GCMRegistrar.getRegistrationId(_context);
                GCMRegistrar.setRegistrationId(_context, "");
                onUnregistered(_context, _old);
            } else if (_error != null) {
                // Every error comes here and is retried at once. The library asks
                // onRecoverableError only for SERVICE_NOT_AVAILABLE and then retries with backoff,
                // passing other errors straight to onError.
                if (onRecoverableError(_context, _error)) {
                    GCMRegistrar.register(_context, getSenderIds(_context));
                } else {
                    onError(_context, _error);
                }
            }
        }
    }
}
