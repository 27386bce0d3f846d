/*
 * Tests the article reader, DetailedItemActivity, reached from the home screen's list. open taps a
 * row and waits until the pager's footer counter shows the expected page, and swipe moves the
 * ViewPager and waits the same way. The tests then use the toolbar buttons for text size,
 * favourites, sharing, comments and related links. They check the dialogs, toasts and intents that
 * follow through Robolectric's shadows. Loaded content is always awaited with waitFor before it is
 * checked.
 */
package com.oblevex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblevex.android.R;
import com.oblevex.android.mobile.alsabil.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The article reader: opened from a home row, swiped, and its toolbar used.
 */
public class ArticleTest extends AppTestBase {

    @Test
    public void readsSwipesResizesAndStarsAnArticle() throws Exception {
        // The first home row opens the first of three articles; the counter reads page/total.
        DetailedItemActivity _article = open(startHome(), 0, "1/3");
        List<String> _texts = texts(_article);
        assertTrue(_texts.contains("Markets rally as oil prices fall"));
        assertTrue(_texts.contains("Staff reporter"));
        assertTrue(_texts.contains("2 January 2024 07:00"));
        assertTrue(_texts.contains("Economy"));
        // The body is located by the start of its text, searching the whole window from the decor
        // view.
        TextView _body = find(_article.getWindow().getDecorView(), "Shares rose across the region on Tuesday");
        assertNotNull("body shown", _body);

        // One step up followed by two steps down must leave the size below where it started, which
        // checks that the two buttons move it in opposite directions.
        float _size = _body.getTextSize();
        _article.findViewById(R.id.increase_size_button).performClick();
        assertTrue("bigger", _body.getTextSize() > _size);
        _article.findViewById(R.id.decrease_size_button).performClick();
        _article.findViewById(R.id.decrease_size_button).performClick();
        assertTrue("smaller", _body.getTextSize() < _size);

        _article.findViewById(R.id.favorites_button).performClick();
        // Adding a favourite is asynchronous. 101 is the opened article's id, the same id that
        // ends its shared link in another test.
        waitFor("favourite added", () -> app().getFavoriteCacheManager().containsItem(101));
        // Idling lets the toast posted after saving be shown before it is read.
        idle();
        assertEquals(app().getString(R.string.addedToFavorites), ShadowToast.getTextOfLatestToast());

        swipe(_article, 1, "2/3");
        waitFor("PDF row", () -> texts(_article).contains("Annual report (PDF)"));
    }

    @Test
    public void showsPhotoPagerAndRefusesVideoAsFavourite() throws Exception {
        ChannelsActivity _home = startHome();
        // The home screen is switched to another channel, identified by an item title it lists,
        // before its second row is opened.
        channel(_home, 1, "Cup final highlights");
        // The video has no body; opened from its own row it still gets its footer and toolbar.
        DetailedItemActivity _article = open(_home, 1, "2/2");
        // The video cannot become a favourite: the click shows an alert instead, and its id 105
        // stays out of the cache.
        _article.findViewById(R.id.favorites_button).performClick();
        AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(_dialog.isShowing());
        assertEquals(app().getString(R.string.invalidFavoritesItem),
                ((TextView) _dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertFalse(app().getFavoriteCacheManager().containsItem(105));

        swipe(_article, 0, "1/2");
        // The first page holds a photo pager, whose own counter reads 1/3 once it has loaded.
        waitFor("photo counter", () -> texts(_article).contains("1/3"));
    }

    @Test
    public void sharesByEmailFacebookOrTwitter() throws Exception {
        DetailedItemActivity _article = open(startHome(), 0, "1/3");
        _article.findViewById(R.id.sharing_button).performClick();
        idle();
        AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The share dialog lists three targets in this order, so item 0 is email.
        assertEquals(List.of("Email", "Facebook", "Twitter"), items(_dialog));
        shadowOf(_dialog).clickOnItem(0);
        // The email intent is wrapped in another intent, so the actual send intent is read from
        // its EXTRA_INTENT.
        Intent _email = shadowOf(_article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, _email.getAction());
        assertEquals("Markets rally as oil prices fall", _email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text ends with the article's item URL, built from its id.
        assertTrue(_email.getStringExtra(Intent.EXTRA_TEXT).endsWith("/content/items/101"));
    }

    @Test
    public void commentsOnTheArticleSwipedTo() throws Exception {
        DetailedItemActivity _article = open(startHome(), 0, "1/3");
        // The comment screen follows the page swiped to, so the URL checked below names the second
        // article's id, 107.
        swipe(_article, 1, "2/3");
        _article.findViewById(R.id.comment_button).performClick();
        Activity _comment = next(_article);
        assertTrue(_comment instanceof CommentActivity);
        // The WebView's page is checked only after a connectivity broadcast and an idle pass. The
        // base URL it was loaded with shows which item the comments belong to.
        connectivityBroadcast();
        idle();
        WebView _web = (WebView) _comment.findViewById(R.id.comment_webview);
        String _url = shadowOf(_web).getLastLoadDataWithBaseURL().baseUrl;
        assertTrue(_url, _url.endsWith("/content/disqus?id=107"));
    }

    @Test
    public void relatedLinkOpensBrowserAndNoLinksSaysSo() throws Exception {
        DetailedItemActivity _article = open(startHome(), 0, "1/3");
        _article.findViewById(R.id.relatedlinks_button).performClick();
        AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first article has one related link, and choosing it starts a browser intent with
        // that link's URL.
        assertEquals(List.of("Exchange report"), items(_dialog));
        shadowOf(_dialog).clickOnItem(0);
        Intent _browse = shadowOf(_article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, _browse.getAction());
        assertEquals("http://example.org/markets", _browse.getDataString());

        swipe(_article, 1, "2/3");
        _article.findViewById(R.id.relatedlinks_button).performClick();
        idle();
        // The second article has no related links: a toast says so, and the latest dialog is still
        // the earlier one, so no new dialog opened.
        assertEquals(app().getString(R.string.noContent), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == _dialog);
    }

    /** Taps a row of the home list and waits for the article with the footer counter. */
    private static DetailedItemActivity open(ChannelsActivity aHome, int aRow, String aCounter) throws Exception {
        // The article helper taps the row; the wait below covers the pager filling in the expected
        // page.
        DetailedItemActivity _article = (DetailedItemActivity) article(aHome, aRow);
        waitFor("article " + aCounter, () -> aCounter.equals(footer(_article)));
        return _article;
    }

    /**
     * Moves the pager to aPage programmatically rather than by gesture, then waits for the footer
     * counter to match, so callers see the new page's content.
     */
    private static void swipe(DetailedItemActivity anArticle, int aPage, String aCounter) throws Exception {
        ((ViewPager) anArticle.findViewById(R.id.detailed_item_pager)).setCurrentItem(aPage);
        waitFor("page " + aCounter, () -> aCounter.equals(footer(anArticle)));
    }

    /** The first text view under aView whose text starts with aStart. */
    private static TextView find(View aView, String aStart) {
        // The search is depth-first and pre-order: a view is tested before its children, so an
        // outer TextView wins over nested ones.
        if (aView instanceof TextView && ((TextView) aView).getText().toString().startsWith(aStart)) {
            return (TextView) aView;
        }
        // Views that are not groups skip the loop. For a group, children are searched in index
        // order and the first match is returned.
        for (int _i = 0; aView instanceof ViewGroup && _i < ((ViewGroup) aView).getChildCount(); _i++) {
            TextView _found = find(((ViewGroup) aView).getChildAt(_i), aStart);
            if (_found != null) {
                return _found;
            }
        }
        return null;
    }
}
