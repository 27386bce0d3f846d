/*
 * Exercises app-wide behaviour from the home screen: the exit confirmation finishing every open
 * screen, the header link back home, banners rebuilt on rotation, analytics hits in
 * EasyTracker.HITS, and which banner kind each screen shows. Rotation is simulated by updating the
 * activity's resources to a copied configuration and then calling onConfigurationChanged, so code
 * that reads the resources sees the new orientation. Banner size is read as the AdView's minimum
 * width converted back to dp.
 */
package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.oblevex.android.activities.ChannelsActivity;
import com.oblevex.android.activities.DetailedItemActivity;
import com.oblevex.android.activities.InformationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Exit, the header, rotation, analytics and banners.
 */
public class BackgroundBehaviourTest extends AppTestBase {

    @Test
    public void exitFromHomeFinishesEveryScreen() throws Exception {
        ChannelsActivity _home = startHome();
        Activity _info = menu(_home, R.id.information);
        // Back on home asks for confirmation; yes taps the positive button, and both screens must
        // then be finishing.
        _home.onBackPressed();
        yes();
        assertTrue(_home.isFinishing() && _info.isFinishing());
    }

    @Test
    public void headerTapGoesHome() throws Exception {
        Activity _info = menu(startHome(), R.id.information);
        ((ViewGroup) _info.findViewById(R.id.holder).getParent()).getChildAt(0).performClick();
        Intent _home = started(_info);
        assertEquals(ChannelsActivity.class.getName(), _home.getComponent().getClassName());
        // Checked as a bit, so other flags may be set alongside CLEAR_TOP.
        assertTrue((_home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void rotationRebuildsTheBanner() throws Exception {
        ChannelsActivity _home = startHome();
        // Cleared after startHome so the wait below sees only rotation events.
        EasyTracker.HITS.clear();
        rotate(_home, Configuration.ORIENTATION_LANDSCAPE);
        // bannerWidthDp divides pixels by density and rounds; at density 1.5 a minimum width of
        // 810 px gives 540.
        assertEquals(540, bannerWidthDp(_home));
        rotate(_home, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(320, bannerWidthDp(_home));
        // The orientation events may be posted later than the banner change, so they are waited
        // for.
        waitFor("rotation events", () -> EasyTracker.HITS.contains("event Application Orientation/Landscape Rotate//10")
                && EasyTracker.HITS.contains("event Application Orientation/Portrait Rotate//10"));
    }

    @Test
    public void analyticsRecordsScreensPageViewsAndEvents() throws Exception {
        // Cleared before startHome so the first-run count covers this launch alone.
        EasyTracker.HITS.clear();
        ChannelsActivity _home = startHome();
        waitFor("channel page view", () -> EasyTracker.HITS.toString().contains("view /" + _home.getString(R.string.app_name)));
        List<String> _hits = new ArrayList<String>(EasyTracker.HITS);
        assertTrue(_hits.contains("activityStart ChannelsActivity"));
        assertEquals("first run counted once", 1, _hits.stream().filter(_hit -> _hit.contains("Application First Run")).count());
        assertTrue(_hits.contains("event Application Launch/Application Started//10"));

        // Pausing and stopping a separate InformationActivity is what records its activityStop
        // hit.
        Robolectric.buildActivity(InformationActivity.class).setup().pause().stop();
        assertTrue(EasyTracker.HITS.contains("activityStop InformationActivity"));
    }

    @Test
    public void bannersAdMobOnHomeAndHtmlInArticles() throws Exception {
        ChannelsActivity _home = startHome();
        // The placeholder names home, portrait orientation and the News channel, so it shows which
        // ad unit home asked for.
        assertTrue(texts(_home).contains("Ad placeholder: ca-app-pub-alsabil/home-portrait-News"));
        Activity _article = article(_home, 0);
        assertEquals(DetailedItemActivity.class, _article.getClass());
        // Lets the article's first banner appear before rotating, so the count below shows
        // replacement rather than a first build.
        idle();
        rotate(_article, Configuration.ORIENTATION_LANDSCAPE);
        ViewGroup _holder = (ViewGroup) _article.findViewById(R.id.banner_webview);
        // Exactly one child proves the old banner was removed, not left beside the new one.
        assertEquals("one banner after rotating", 1, _holder.getChildCount());
        WebView _banner = (WebView) _holder.getChildAt(0);
        assertTrue(Shadows.shadowOf(_banner).getLastLoadDataWithBaseURL().data.contains("Al Sabil &middot; news every day"));
    }

    private static void rotate(Activity anActivity, int anOrientation) {
        // Copied so the shared configuration object is not edited in place before
        // updateConfiguration applies it.
        Configuration _configuration = new Configuration(anActivity.getResources().getConfiguration());
        _configuration.orientation = anOrientation;
        anActivity.getResources().updateConfiguration(_configuration, anActivity.getResources().getDisplayMetrics());
        anActivity.onConfigurationChanged(_configuration);
    }

    private static int bannerWidthDp(Activity anActivity) {
        AdView _ad = (AdView) ((ViewGroup) anActivity.findViewById(R.id.banner_webview)).getChildAt(0);
        return Math.round(_ad.getMinimumWidth() / anActivity.getResources().getDisplayMetrics().density);
    }
}
