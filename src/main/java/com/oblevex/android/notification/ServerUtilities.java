/*
 * Sends this device's GCM registration id to the app's backend and removes it again, using plain
 * HTTP POSTs. Each URL is built from the configured host and context, a fixed path, the package
 * name and the registration id. register posts the registration and then, inside post's success
 * callback, the channel subscription. It retries both with exponential backoff and sets
 * GCMRegistrar's registered-on-server flag only when both succeed. unregister makes a single
 * attempt and clears GCM state only on success. Failures are reported through the application's
 * message handler.
 */
package com.oblevex.android.notification;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.oblevex.android.AbstractApplication;
import com.oblevex.android.Customisation;
import com.oblevex.android.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class ServerUtilities {

    private static final String REGISTER = "/notifications/gcm/register/";
    private static final String UNREGISTER = "/notifications/gcm/unregister/";
    private static final String SUBSCRIBE = "/notifications/gcm/subscribe/";

    private static final int MAX_ATTEMPTS = 5;
    /**
     * Base delay before the first retry. A random 0–999 ms is added to it.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();

    /**
     * Register a device to backend servers.
     *
     * @param aContext
     * @param aRegId
     * @return whether the registration succeeded
     */
    public static boolean register(final Context aContext, final String aRegId) {
        Customisation.Config _config = ((AbstractApplication) aContext.getApplicationContext()).getCustomisation().config();
        String _url = _config.getHostUrl();
        String _packageName = aContext.getPackageName();
        String _channelName = _config.getNotificationChannel();
        // The path ends in /notifications/gcm/register/<package>/<regId>. The subscribe URL below
        // adds /<channel> after the same pair.
        String _registrationUrl = _url + _config.getContext() + REGISTER + _packageName + "/" + aRegId;
        String _subscribeUrl = _url + _config.getContext() + SUBSCRIBE + _packageName + "/" + aRegId + "/"
                + _channelName;
        Map<String, String> _params = new HashMap<String, String>();

        // Worked example: with a random part of 500, the sleeps are 2500, 5000, 10000 and 20000
        // ms, which is 37.5 s in total. Only four sleeps happen, because the fifth failure breaks
        // out of the loop.
        long _backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                // Subscribe runs only after register answers HTTP 200. If subscribe fails, its
                // IOException passes out through the outer post, so the next attempt repeats both
                // requests.
                post(aContext, _registrationUrl, _params, new Callback() {
                    @Override
                    public void invoke() throws Exception {
                        post(aContext, _subscribeUrl, new HashMap<String, String>(), new Callback() {
                            @Override
                            public void invoke() throws Exception {
                                // Nothing to post
                            }
                        });
                    }
                });
                // The server flag is set only after both requests have succeeded.
                GCMRegistrar.setRegisteredOnServer(aContext, true);
                return true;
            } catch (IOException aException) {
                if (i == MAX_ATTEMPTS) {
                    // No sleep follows the last failed attempt. The loop ends and the error below
                    // is reported.
                    break;
                }
                try {
                    Thread.sleep(_backoff);
                } catch (InterruptedException aE) {
                    // Activity finished before we complete - exit.
                    Thread.currentThread().interrupt();
                    // The interrupt flag is restored and false is returned without sending the
                    // error message.
                    return false;
                }
                // Double the back off before the next attempt.
                _backoff *= 2;
            }
        }
        ((AbstractApplication) aContext.getApplicationContext()).getMessageHandler().sendError(
                aContext.getString(R.string.server_register_error, MAX_ATTEMPTS));
        // Reached only when all five attempts fail.
        return false;
    }

    /**
     * Unregisters a device from backend servers.
     *
     * @param aContext
     * @param aRegId
     */
    public static void unregister(final Context aContext, String aRegId) {
        String _url = ((AbstractApplication) aContext.getApplicationContext()).getCustomisation().config().getHostUrl();
        String _packageName = aContext.getPackageName();
        // The path ends in /notifications/gcm/unregister/<package>/<regId>.
        String _unRegistrationUrl = _url
                + ((AbstractApplication) aContext.getApplicationContext()).getCustomisation().config().getContext()
                + UNREGISTER
                + _packageName + "/" + aRegId;
        Map<String, String> _params = new HashMap<String, String>();
        try {
            post(aContext, _unRegistrationUrl, _params, new Callback() {
                @Override
                public void invoke() throws Exception {
                }
            });
            // Only after the backend accepts the request is the device unregistered from GCM and
            // the server flag cleared. On failure both are left unchanged.
            GCMRegistrar.unregister(aContext);
            GCMRegistrar.setRegisteredOnServer(aContext, false);
        } catch (IOException aException) {
            // Warn the user of the problem.
            ((AbstractApplication) aContext.getApplicationContext()).getMessageHandler().sendError(
                    aException.getMessage());
        }
    }

    /**
     * Issues a request to the server and invokes the callback when it answers with HTTP 200.
     *
     * @param aEndpoint
     *            request address.
     * @param aParams
     *            request parameters.
     *
     * @throws IOException
     */
    static void post(Context aContext, String aEndpoint, Map<String, String> aParams, Callback aCallback)
            throws IOException {
        URL _url = null;
        try {
            _url = new URL(aEndpoint);
        } catch (MalformedURLException e) {
            ((AbstractApplication) aContext.getApplicationContext()).getMessageHandler().sendError(
                    "invalid url: " + aEndpoint);
        }
        // The body is key=value pairs joined by '&', in HashMap order and without URL encoding.
        // For example, {a=1, b=2} could give "a=1&b=2". Every caller here passes an empty map, so
        // the body is empty.
        StringBuilder _bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> _iterator = aParams.entrySet().iterator();
        // constructs the POST body using the parameters
        while (_iterator.hasNext()) {
            Map.Entry<String, String> _param = _iterator.next();
            _bodyBuilder.append(_param.getKey()).append('=').append(_param.getValue());
            if (_iterator.hasNext()) {
                _bodyBuilder.append('&');
            }
        }
        HttpURLConnection _conn = null;
        try {
            _conn = (HttpURLConnection) _url.openConnection();
            _conn.setDoOutput(true);
            _conn.setRequestMethod("POST");
            _conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream _out = _conn.getOutputStream();
            _out.write(_bodyBuilder.toString().getBytes("UTF-8"));
            _out.close();
            int status = _conn.getResponseCode();
            // Only status 200 counts as success. A 201, for example, also throws.
            if (status == HttpURLConnection.HTTP_OK) {
                // The callback runs only on HTTP 200. Other statuses, and any exception including
                // ones from the callback, reach the caller as an IOException.
                aCallback.invoke();
            } else {
                throw new IOException("Post failed with error code " + status);
            }
        } catch (Exception aExc) {
            // Any exception, from the connection or from the callback, reaches the caller as an
            // IOException. IOExceptions are rethrown as they are.
            throw aExc instanceof IOException ? (IOException) aExc : new IOException(aExc);
        } finally {
            if (_conn != null) {
                // Runs whether the request succeeded or failed, releasing the connection.
                _conn.disconnect();
            }
        }
    }

    /**
     * The continuation run by post after an HTTP 200 answer. Whatever it throws is thrown on by
     * post as an IOException.
     */
    public interface Callback {
        public void invoke() throws Exception;
    }
}
