/*
 * Stand-in for the Facebook sign-in and feed-posting service, which cannot be reached here.
 * Signing in stands for the user authorizing the app: it grants an access token for the app id.
 * Posting needs a token granted for that app id.
 */
package com.facebook;

import java.io.IOException;
import java.util.UUID;

public final class FacebookService {

    private FacebookService() {
    }

    public static String signIn(String anAppId) {
        return anAppId + ":" + UUID.randomUUID();
    }

    public static void post(String anAppId, String aToken, String aMessage, String aLink) throws IOException {
        if (aToken == null || !aToken.startsWith(anAppId + ":")) {
            throw new IOException("access token not granted to app " + anAppId);
        }
    }
}
