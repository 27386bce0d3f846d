/*
 * Stand-in for the Twitter sign-in and status-update service, which cannot be reached here.
 * Signing in stands for the user authorizing the app: it grants an access token for the consumer.
 * Posting a status needs a token granted for that consumer.
 */
package com.twitter;

import java.io.IOException;
import java.util.UUID;

public final class TwitterService {

    private TwitterService() {
    }

    public static String signIn(String aConsumerKey, String aConsumerSecret) {
        return aConsumerKey + ":" + UUID.randomUUID();
    }

    public static void update(String aConsumerKey, String aConsumerSecret, String aToken, String aStatus)
            throws IOException {
        if (aToken == null || !aToken.startsWith(aConsumerKey + ":")) {
            throw new IOException("access token not granted to consumer " + aConsumerKey);
        }
    }
}
