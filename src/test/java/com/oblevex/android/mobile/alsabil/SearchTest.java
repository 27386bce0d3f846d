/*
 * Tests search through SearchableActivity. search() picks the search menu item on home and builds
 * the activity that was started, using Robolectric. It then hands over an ACTION_SEARCH intent
 * through newIntent, as the system search dialog does for a single-top activity already on screen.
 * The tests check the result count and texts, opening a result, the comment link of that result,
 * and the empty case.
 */
package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.ListView;

import com.oblevex.android.R;
import com.oblevex.android.activities.ChannelsActivity;
import com.oblevex.android.activities.DetailedItemActivity;
import com.oblevex.android.activities.SearchableActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

/**
 * Search: the menu or the search key opens SearchableActivity; the query the system search
 * dialog hands it lists the matching items with their count.
 */
public class SearchTest extends AppTestBase {

    @Test
    public void menuSearchListsResultsWithCountAndOpensOne() throws Exception {
        SearchableActivity _search = search(startHome(), "marathon");
        ListView _list = rows(_search, R.id.listview, 3);

        // Three items match "marathon", and the header text repeats that count.
        assertEquals(3, _list.getAdapter().getCount());
        assertTrue(texts(_search).containsAll(Arrays.asList("Results for \"marathon\"", "3 items found",
                "Photo gallery: city marathon", "Marathon start line", "Marathon finish")));
        tap(_list, 0);
        Activity _reader = follow(_search);
        assertTrue(_reader instanceof DetailedItemActivity);
        waitFor("the result's article", () -> texts(_reader).contains("Thousands of runners took part in the city marathon."));

        // A comment goes to the result read, not to the item last opened from home.
        _reader.findViewById(R.id.comment_button).performClick();
        Activity _comment = follow(_reader);
        connectivityBroadcast();
        idle();
        // The comment page's base URL must end with id=102, the item of the search result, rather
        // than an item opened earlier from home.
        String _url = Shadows.shadowOf((WebView) _comment.findViewById(R.id.comment_webview)).getLastLoadDataWithBaseURL().baseUrl;
        assertTrue(_url, _url.endsWith("/content/disqus?id=102"));
    }

    @Test
    public void searchKeyOpensTheSingleTopSearchScreen() throws Exception {
        ChannelsActivity _home = startHome();
        // The search key from home must start SearchableActivity.
        _home.onSearchRequested();

        assertEquals(SearchableActivity.class.getName(), Shadows.shadowOf(_home).getNextStartedActivity().getComponent().getClassName());
        // SearchableActivity asks for the search dialog on every creation: only single-top keeps
        // it from starting itself again.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app().getPackageManager()
                .getActivityInfo(new ComponentName(app(), SearchableActivity.class), 0).launchMode);
    }

    @Test
    public void searchWithoutMatchShowsNoContent() throws Exception {
        SearchableActivity _search = search(startHome(), "zebra");
        waitFor("the no-result message", () -> texts(_search).contains("No content available"));

        assertTrue(texts(_search).contains("Results for \"zebra\""));
        // A count of 0 expects the list to stay empty.
        assertEquals(0, rows(_search, R.id.listview, 0).getAdapter().getCount());
    }

    /** Menu "search", then the query as the system search dialog delivers it to the open screen. */
    private static SearchableActivity search(ChannelsActivity aHome, String aQuery) throws Exception {
        // A RoboMenuItem carrying only the id is enough for onOptionsItemSelected to pick the
        // search action.
        aHome.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        Intent _open = Shadows.shadowOf(aHome).getNextStartedActivity();
        // setup() runs the whole create, start and resume sequence on the started intent.
        ActivityController<SearchableActivity> _controller = Robolectric.buildActivity(SearchableActivity.class, _open).setup();
        // Work posted during creation finishes before the query arrives.
        idle();
        // newIntent hands the query to the existing instance, so no second search screen is
        // created.
        _controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, aQuery));
        return _controller.get();
    }
}
