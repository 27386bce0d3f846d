package com.oblevex.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.oblevex.android.AbstractApplication;
import com.oblevex.android.R;
import com.oblevex.presenter.utils.Strings;

/**
 * Sets up GCM for one context. Call Destroy exactly once when done, to release the receiver and
 * any running registration task.
 */
public class RegisterNotification {

    /**
     * Listens for this package's DISPLAY_MESSAGE broadcast, but does nothing on receipt.
     */
    private final BroadcastReceiver handleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private AsyncTask<Void, Void, Void> registerTask;
    private Context context;

    public RegisterNotification(Context aContext) {
        context = aContext;

        // A missing sender id only reports a configuration error. Construction carries on and the
        // device and manifest checks still run.
        checkNotNull(((AbstractApplication) aContext.getApplicationContext()).getCustomisation().config()
                .getNotificationSenderId(), "SENDER_ID");
        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(context);
        // Make sure the manifest was properly set - comment out this line
        // while developing the app, then uncomment it when it's ready.
        GCMRegistrar.checkManifest(context);
        // Undone in Destroy. A second Destroy on the same instance would unregister a receiver
        // that is no longer registered, which throws.
        context.registerReceiver(handleMessageReceiver,
                new IntentFilter(aContext.getPackageName() + ".DISPLAY_MESSAGE"));

    }

    /**
     * There are three cases. With no GCM id, ask GCM, whose answer arrives in
     * GCMIntentService.onRegistered. With an id not yet on the server, retry the server
     * registration in the background. Otherwise do nothing.
     */
    public void registerNotification() {
        // Get GCM registration id
        final String _regId = GCMRegistrar.getRegistrationId(context);
        // Check if regid already presents
        if (Strings.isEmpty(_regId)) {
            // Registration is not present, register now with GCM
            GCMRegistrar.register(context,
                    ((AbstractApplication) context.getApplicationContext()).getCustomisation().config()
                    .getNotificationSenderId());
        } else {
            // Device is already registered on GCM
            if (!GCMRegistrar.isRegisteredOnServer(context)) {
                // Try to register again, but not in the UI thread.
                // It's also necessary to cancel the thread onDestroy(),
                // hence the use of AsyncTask instead of a raw thread.
                registerTask = new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        boolean registered = ServerUtilities.register(context, _regId);
                        // At this point all attempts to register with the app
                        // server failed, so we need to unregister the device
                        // from GCM - the app will try to register again when
                        // it is restarted. Note that GCM will send an
                        // unregistered callback upon completion, but
                        // GCMIntentService.onUnregistered() will ignore it.
                        if (!registered) {
                            GCMRegistrar.unregister(context);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Clearing the field tells Destroy there is no running task left to
                        // cancel.
                        registerTask = null;
                    }

                };
                // Only the latest task is kept. Calling again before this one finishes replaces
                // the reference.
                registerTask.execute(null, null, null);
            }
        }
    }

    /**
     * Acts only when a GCM id exists. ServerUtilities.unregister drops the GCM registration itself
     * after posting.
     */
    public void unRegisterNotification() {
        // Get GCM registration id
        final String _regId = GCMRegistrar.getRegistrationId(context);
        if (!Strings.isEmpty(_regId)) {
            // Not in the UI thread, as for the registration.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    ServerUtilities.unregister(context, _regId);
                    return null;
                }

            }.execute(null, null, null);
        }
    }

    public void Destroy() {
        // Cancel AsyncTask
        if (registerTask != null) {
            // cancel(true) interrupts the background thread, so a backoff sleep in
            // ServerUtilities.register returns false.
            registerTask.cancel(true);
        }
        context.unregisterReceiver(handleMessageReceiver);
        GCMRegistrar.onDestroy(context);
    }

    /**
     * Checks the given reference isn't null. Reports a configuration error if it is.
     */
    private void checkNotNull(Object reference, String name) {
        // Null is reported but not thrown, and the caller continues with the null value.
        if (reference == null) {
            ((AbstractApplication) context.getApplicationContext()).getMessageHandler().sendError(
                    context.getString(R.string.error_config, name));
        }
    }

}
