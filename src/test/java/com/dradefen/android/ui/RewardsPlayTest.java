/*
 * Drives the rewards screens end to end under Robolectric. Each test opens an activity from the
 * chooser through the RewardsTestBase helpers, then polls with waitFor until the asynchronous
 * loads have filled the views, and then acts on them and checks what follows. The shadow VideoView
 * plays nothing, so the video test fires its completion listener by hand to reach the follow-up
 * and then the conclusion. The conclusion tests start from conclusion(), which first plays the
 * game screen through its follow-up.
 */
package com.dradefen.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.widget.VideoView;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dradefen.android.ui.fragments.display.view.AuthProviderDisplayView;
import com.dradefen.android.ui.fragments.display.view.LoginDisplayView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVideoView;

/** The video and its follow-up, the conclusion, the advertiser, the login popup. */
public class RewardsPlayTest extends RewardsTestBase {

    @Test
    public void videoFromItsDescriptorEndsInConclusionWithPointsInterpretationAdvertiserTextAndLogin() throws Exception {
        // The chooser cell with this title opens the video screen. The VideoView appears only once
        // the descriptor has been fetched, hence the wait.
        final FragmentActivity _player = play("Our farm");
        waitFor("video", () -> !views(_player, VideoView.class).isEmpty());
        final ShadowVideoView _video = Shadows.shadowOf(views(_player, VideoView.class).get(0));
        // The URI is set after the view exists, so a second wait is needed before reading it. The
        // expected value is built from the server's base URL.
        waitFor("playback", () -> _video.getVideoURIString() != null);
        assertEquals(server.url() + "/rewards/media/v1.mov", _video.getVideoURIString());
        assertEquals(ShadowVideoView.START, _video.getCurrentVideoState());
        // The shadow never finishes playback by itself, so the completion listener is called
        // directly with a fresh MediaPlayer to simulate the video ending.
        _video.getOnCompletionListener().onCompletion(new MediaPlayer());
        waitFor("follow-up", () -> texts(_player).contains("Would you visit the farm?"));
        // Answering the follow-up leads to the conclusion. Its login message is formatted with the
        // points earned, 25 here, and appears only after the server has replied.
        tap(_player, R.id.choices, "Maybe");
        waitFor("points", () -> texts(_player).contains(app().getString(R.string.conclusion_login_message, 25)));

        // The assertion message is the whole list of texts, so a missing entry shows what was on
        // screen instead.
        assertTrue(texts(_player).toString(), texts(_player).containsAll(java.util.Arrays.asList("Our farm", "Thanks for watching.",
                "Fresh Farms opens its gates every Sunday.", "Plan a visit", app().getString(R.string.conclusion_congrats))));
        // Both buttons are still visible, since nobody has signed in during this test.
        assertEquals(View.VISIBLE, _player.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, _player.findViewById(R.id.register).getVisibility());
    }

    /** A video whose descriptor cannot be fetched ends its screen instead of leaving it blank. */
    @Test
    public void videoWhoseDescriptorCannotBeFetchedEndsItsScreen() throws Exception {
        // The rewards API keeps the server it started with; the descriptor is looked up where the property points.
        System.setProperty("alsabil.server", "http://localhost:1");
        // The finally block restores the property so later tests in the same JVM reach the server
        // again.
        try {
            final FragmentActivity _player = play("Our farm");
            // The test passes only once the activity reports isFinishing; a screen left open would
            // never satisfy the wait.
            waitFor("the screen to end", _player::isFinishing);
        } finally {
            System.setProperty("alsabil.server", server.url());
        }
    }

    @Test
    public void advertiserInConclusionWithItsLinkToTheBrowser() throws Exception {
        final FragmentActivity _end = conclusion();
        // Waiting for a decoded BitmapDrawable in the logo means the advertiser section has been
        // filled before its link is clicked.
        waitFor("conclusion logo", () -> ((ImageView) _end.findViewById(R.id.logo)).getDrawable() instanceof BitmapDrawable);
        _end.findViewById(R.id.link).performClick();
        // The shadow records started activities instead of launching them, so the browser intent
        // is read back from it.
        Intent _browser = Shadows.shadowOf(_end).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, _browser.getAction());
        assertEquals("http://www.example.com/fresh-farms", _browser.getDataString());
    }

    @Test
    public void loginAndRegisterPopupsListTheSignInProviders() throws Exception {
        FragmentActivity _end = conclusion();
        _end.findViewById(R.id.login).performClick();
        // The application shadow keeps the most recently shown popup, which here is the one the
        // login click opened.
        final PopupWindow _popup = Shadows.shadowOf(app()).getLatestPopupWindow();
        assertTrue(_popup.isShowing());
        final LoginDisplayView _login = views(_popup.getContentView(), LoginDisplayView.class).get(0);
        // Provider rows are added asynchronously. Two are expected, and their icons are checked in
        // order below.
        waitFor("providers", () -> views(_login, AuthProviderDisplayView.class).size() == 2);
        assertTrue(texts(_login).contains(app().getString(R.string.login)));
        // Login mode hides the confirm-password field while register mode shows it, which is how
        // the two popups differ on screen.
        assertEquals(View.GONE, _login.findViewById(R.id.confirm_password).getVisibility());
        assertEquals(com.oblevex.android.mobile.alsabil.R.drawable.facebook_icon, icon(_login, 0));
        assertEquals(com.oblevex.android.mobile.alsabil.R.drawable.twitter_icon, icon(_login, 1));

        _end.findViewById(R.id.register).performClick();
        // The latest popup is read again after the register click, so the checks below apply to
        // the popup that click opened.
        final LoginDisplayView _register = views(Shadows.shadowOf(app()).getLatestPopupWindow().getContentView(), LoginDisplayView.class).get(0);
        waitFor("providers", () -> views(_register, AuthProviderDisplayView.class).size() == 2);
        assertTrue(texts(_register).contains(app().getString(R.string.register)));
        assertEquals(View.VISIBLE, _register.findViewById(R.id.confirm_password).getVisibility());
    }

    /**
     * Returns the drawable resource id of the first ImageView in the provider row at anIndex, read
     * through the drawable shadow, so icons can be compared with R.drawable constants.
     */
    private static int icon(View aLogin, int anIndex) {
        ImageView _icon = views(views(aLogin, AuthProviderDisplayView.class).get(anIndex), ImageView.class).get(0);
        return Shadows.shadowOf(_icon.getDrawable()).getCreatedFromResId();
    }
}
