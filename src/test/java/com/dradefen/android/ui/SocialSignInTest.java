/*
 * Exercises social sign-in from the rewards conclusion, using Robolectric together with a real
 * HTTP client. The WebView loads nothing here, so signIn fetches the sign-in page from the server,
 * submits its form, and reports the resulting pages to the WebViewClient the activity installed.
 * The activity's result is then handed back to the conclusion by hand. A third test keeps the
 * server busy with an incomplete request so that the sign-in result reaches the conclusion before
 * the points do.
 */
package com.dradefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.dradefen.android.ui.activities.SocialSignInActivity;
import com.dradefen.android.ui.fragments.display.view.AuthProviderDisplayView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Social sign-in from the conclusion, its token rules, and coming back before the points. */
public class SocialSignInTest extends RewardsTestBase {

    @Test
    public void signInFromTheConclusionShowsTheSignedInMessage() throws Exception {
        FragmentActivity _end = conclusion();
        // Before sign-in, the conclusion shows the login message for 20 points.
        waitFor("points", () -> texts(_end).contains(app().getString(R.string.conclusion_login_message, 20)));
        _end.findViewById(R.id.login).performClick();
        final PopupWindow _popup = Shadows.shadowOf(app()).getLatestPopupWindow();
        waitFor("providers", () -> views(_popup.getContentView(), AuthProviderDisplayView.class).size() == 2);
        views(_popup.getContentView(), AuthProviderDisplayView.class).get(0).performClick();
        // The intent is peeked rather than consumed, so next can still start the activity and the
        // same intent stays available for receiveResult.
        Intent _intent = Shadows.shadowOf(_end).peekNextStartedActivity();
        SocialSignInActivity _signIn = (SocialSignInActivity) next(_end);

        String _token = signIn(_signIn, "ann");
        waitFor("sign-in result", _signIn::isFinishing);
        // On success, the token taken from the redirect URL comes back in the result extras.
        assertEquals(SocialSignInActivity.SUCCESS_RESULT, Shadows.shadowOf(_signIn).getResultCode());
        assertEquals(_token, Shadows.shadowOf(_signIn).getResultIntent().getStringExtra("token"));
        // The result is passed back to the conclusion by hand, as it would arrive after the
        // sign-in activity finishes.
        Shadows.shadowOf(_end).receiveResult(_intent, Shadows.shadowOf(_signIn).getResultCode(), Shadows.shadowOf(_signIn).getResultIntent());
        // Once signed in, the message changes to the win message for the same 20 points.
        waitFor("signed-in message", () -> texts(_end).contains(app().getString(R.string.conclusion_win_message, 20)));
    }

    @Test
    public void aRefusedSignInEndsOnFailureWithoutToken() throws Exception {
        // The activity is built directly, without the conclusion, and pointed at a provider path
        // on the server.
        SocialSignInActivity _signIn = Robolectric.buildActivity(SocialSignInActivity.class,
                SocialSignInActivity.createIntent(server.url() + "/rewards/signin/twitter")).setup().get();
        // The server refuses this user, so no success URL is reached; signIn then returns null,
        // which is ignored here.
        signIn(_signIn, "zed");
        waitFor("sign-in result", _signIn::isFinishing);
        assertEquals(SocialSignInActivity.FAILURE_RESULT, Shadows.shadowOf(_signIn).getResultCode());
    }

    /** The sign-in result arrives while the submission of the interaction is still pending. */
    @Test
    public void backFromSignInBeforeThePointsArrivedShowsThemWhenTheyCome() throws Exception {
        final FragmentActivity _game = followUp();
        try (Socket _slowClient = new Socket("localhost", new URL(server.url()).getPort())) {
            // The stand-in answers one request at a time: one whose body never comes holds the rest.
            OutputStream _out = _slowClient.getOutputStream();
            // The request announces a Content-Length of 9 but sends a single body byte, so the
            // server keeps waiting for the rest and handles nothing else meanwhile.
            _out.write("POST /rewards/interactions HTTP/1.1\r\nHost: localhost\r\nContent-Length: 9\r\n\r\n{".getBytes(StandardCharsets.UTF_8));
            _out.flush();
            // The pause lets the server take up the stalled request before the app's own
            // submission is queued behind it.
            Thread.sleep(200);
            tap(_game, R.id.choices, "Yes");
            waitFor("conclusion", () -> fragment(_game, "rw_conclusion_fragment") != null);
            // A successful sign-in result without a token is delivered straight to the conclusion
            // fragment while the points are still held up.
            fragment(_game, "rw_conclusion_fragment").onActivityResult(1, SocialSignInActivity.SUCCESS_RESULT, new Intent());
            idle();
        }
        // Closing the socket ends the stalled request, and the queued submission is then answered.
        // The points still appear, with the login message because no token was given.
        waitFor("points", () -> texts(_game).contains(app().getString(R.string.conclusion_login_message, 20)));
    }

    /**
     * Runs the stand-in's sign-in page flow for aUser in place of the WebView, which loads nothing
     * here: each page the real flow ends on is reported to the client the fragment set. Returns the
     * token in the success URL, or null.
     */
    private static String signIn(Activity aSignIn, String aUser) throws Exception {
        // The shadow records the URL the activity asked to load, and that page is fetched over
        // HTTP here instead.
        WebView _web = views(aSignIn, WebView.class).get(0);
        String _page = Shadows.shadowOf(_web).getLastLoadedUrl();
        // The form's action attribute gives the URL the user name is submitted to.
        Matcher _form = Pattern.compile("action=\"([^\"]+)\"").matcher(get(_page, null));
        assertTrue(_form.find());
        StringBuilder _location = new StringBuilder();
        get(_form.group(1) + "?user=" + aUser, _location);
        WebViewClient _client = Shadows.shadowOf(_web).getWebViewClient();
        // Both pages are reported in the order a real load would finish them; the second, the
        // redirect target, decides the outcome.
        _client.onPageFinished(_web, _page);
        _client.onPageFinished(_web, _location.toString());
        // The token is the run of word characters between "token=" and "#". Without a match, null
        // is returned.
        Matcher _token = Pattern.compile("signin/success\\?token=(\\w+)#").matcher(_location);
        return _token.find() ? _token.group(1) : null;
    }

    /** The body of aUrl; with aLocation, the redirect is not followed but its target appended. */
    private static String get(String aUrl, StringBuilder aLocation) throws Exception {
        HttpURLConnection _conn = (HttpURLConnection) new URL(aUrl).openConnection();
        // Redirects are followed only when the caller wants the body rather than the location.
        _conn.setInstanceFollowRedirects(aLocation == null);
        if (aLocation != null) {
            // Reading the header performs the request, but the body is never read on this path, so
            // an empty string is returned.
            aLocation.append(_conn.getHeaderField("Location"));
            return "";
        }
        // Requires a JDK with InputStream.readAllBytes. The body is decoded as UTF-8.
        return new String(_conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
