/*
 * Handles the GCM client library's callbacks. Registration and unregistration are passed to
 * ServerUtilities so the app's backend is told about them. Each incoming message or deletion
 * notice becomes a status-bar notification through generateNotification. The sender id is read
 * from the application's customisation config. GCMRegistrar's registered-on-server flag decides
 * whether an unregistration has to reach the backend. generateNotification is public and static,
 * so it can be called without a service instance.
 */
package com.oblevex.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.oblevex.android.AbstractApplication;
import com.oblevex.android.R;
import com.oblevex.android.activities.MainActivity;

public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected String[] getSenderIds(Context aContext) {
        // Returns a single sender id. The application context must be an AbstractApplication, or
        // this cast throws.
        return new String[] { ((AbstractApplication) aContext.getApplicationContext()).getCustomisation().config()
                .getNotificationSenderId() };
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // The backend is called only while GCMRegistrar still marks this device as registered on
        // the server.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            ServerUtilities.unregister(context, registrationId);
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Bundle _extraBundle = intent.getExtras();
        // The text shown in the notification is the message's "payload" extra.
        generateNotification(context, _extraBundle.getString("payload"));
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        // total, the count of messages GCM dropped, is formatted into the gcm_deleted string, and
        // that string is shown as the notification.
        String _message = getString(R.string.gcm_deleted, total);
        generateNotification(context, _message);
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     *
     * @param aMessage
     */
    public static void generateNotification(Context aContext, String aMessage) {
        NotificationManager _notificationManager = (NotificationManager) aContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder _builder = new Notification.Builder(aContext);
        // Android 8 and later require a channel. Creating a channel again with the same id and
        // values has no effect, so doing it on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            _notificationManager.createNotificationChannel(new NotificationChannel("gcm", aContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            _builder.setChannelId("gcm");
        }
        Intent _intent = new Intent(aContext, MainActivity.class);
        // These flags bring an existing MainActivity to the front instead of stacking a new copy
        // on top of it.
        _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        _intent.putExtra("title", aMessage);
        // Request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent and replace its extras
        // with the latest message. Android 12 and later require a mutability flag such as
        // FLAG_IMMUTABLE.
        PendingIntent _pendingIntent = PendingIntent.getActivity(aContext, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification _notification = _builder.setSmallIcon(R.drawable.launch_icon).setTicker(aMessage).setWhen(System.currentTimeMillis())
                .setContentTitle(aMessage).setContentText(aMessage).setContentIntent(_pendingIntent).build();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        _notification.flags |= Notification.FLAG_AUTO_CANCEL;
        _notification.defaults |= Notification.DEFAULT_SOUND;
        // Every notification uses id 0, so a new message replaces the previous one instead of
        // adding another.
        _notificationManager.notify(0, _notification);
    }
}
