/*
 * Tests favourites end to end. favourites() stars the first article and opens the Favourites
 * screen from the article's menu. The tests then edit and delete a row, read a favourite offline
 * with its toolbar buttons, reopen favourites in Arabic, and bind FavoriteItemsLoader rows by hand
 * to check how thumbnails are reused. State passes through the app's favourite cache manager,
 * which holds items 101 and 107, and through its setting manager. latestDialog() waits for a
 * showing dialog and then resets ShadowAlertDialog, so the next call can only return a newer
 * dialog.
 */
package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevex.android.R;
import com.oblevex.android.activities.DetailedFavoriteItemActivity;
import com.oblevex.android.activities.FavoritesActivity;
import com.oblevex.android.loaders.FavoriteItemsLoader;
import com.oblevex.android.views.FavoriteItemView;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.DetailedItems;
import com.oblevex.presenter.domain.Language;
import com.oblevex.ui.components.KvListView;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Favourites: the list with edit/done and delete, and a favourite read offline with its
 * toolbar, the same footer on every open in Arabic.
 */
public class FavoritesTest extends AppTestBase {

    /**
     * The title of item 101, the first article on home; it appears in the favourites list, in the
     * reader and in the email subject.
     */
    private static final String TITLE = "Markets rally as oil prices fall";

    @Test
    public void favouritesListEditsAndDeletes() throws Exception {
        Activity _favorites = favourites();
        ListView _list = rows(_favorites, R.id.favorites_listview, 1);
        assertTrue(texts(_favorites).containsAll(Arrays.asList("Favourites", "Edit", TITLE)));
        // The adapter count alone does not create a child view; the on-screen row is needed to
        // press its delete icon.
        waitFor("the row on screen", () -> _list.getChildCount() == 1);
        FavoriteItemView _row = (FavoriteItemView) _list.getChildAt(0);
        TextView _edit = (TextView) _favorites.findViewById(R.id.edit_button);

        // Edit switches to edit mode: the label becomes "Done" and the row shows its delete icon.
        _edit.performClick();
        assertEquals("Done", _edit.getText().toString());
        assertTrue(_row.isDeleteIconVisible());
        _row.findViewById(R.id.delete_icn).performClick();
        // One delete click removes item 101 from both the cache and the adapter, with no wait in
        // between.
        assertFalse(app().getFavoriteCacheManager().containsItem(101));
        assertEquals(0, _list.getAdapter().getCount());
        _edit.performClick();
        assertEquals("Edit", _edit.getText().toString());
    }

    @Test
    public void favouriteReadsOfflineWithShareCommentLinksAndTextSize() throws Exception {
        Activity _favorites = favourites();
        ListView _list = rows(_favorites, R.id.favorites_listview, 1);
        // Going offline before the tap means the reader can only show the stored copy of the
        // favourite.
        setOnline(false);
        tap(_list, 0);
        Activity _reader = follow(_favorites);
        assertTrue(_reader instanceof DetailedFavoriteItemActivity);
        // "1/1" is the position over the count of favourites; only one article is starred.
        waitFor("the footer", () -> texts(_reader).containsAll(Arrays.asList(TITLE, "Staff reporter", "1/1")));
        TextView _body = (TextView) _reader.findViewById(R.id.detailed_item_body);
        assertTrue(_body.getText().toString().startsWith("Shares rose across the region on Tuesday"));
        float _size = _body.getTextSize();
        _reader.findViewById(R.id.increase_size_button).performClick();
        assertTrue(_body.getTextSize() > _size);

        _reader.findViewById(R.id.sharing_button).performClick();
        assertEquals(Arrays.asList("Email", "Facebook", "Twitter"), items(latestDialog()));

        _reader.findViewById(R.id.comment_button).performClick();
        // The comment button starts an email chooser; the wrapped intent carries the article title
        // as subject and the recipient address.
        Intent _chooser = started(_reader);
        assertEquals(Intent.ACTION_CHOOSER, _chooser.getAction());
        Intent _email = _chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TITLE, _email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("newsroom@alsabil.invalid", _email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        _reader.findViewById(R.id.relatedlinks_button).performClick();
        AlertDialog _links = latestDialog();
        assertEquals(Arrays.asList("Exchange report"), items(_links));
        // Clicking the only related link starts a VIEW intent on the link's address.
        Shadows.shadowOf(_links).clickOnItem(0);
        Intent _browse = started(_reader);
        assertEquals(Intent.ACTION_VIEW, _browse.getAction());
        assertEquals("http://example.org/markets", _browse.getDataString());
    }

    @Test
    public void arabicFavouriteOpensTheSameWayEachTime() throws Exception {
        Activity _article = article(startHome(), 0);
        waitFor("the star", () -> _article.findViewById(R.id.favorites_button).hasOnClickListeners());
        _article.findViewById(R.id.favorites_button).performClick();
        ((ViewPager) _article.findViewById(R.id.detailed_item_pager)).setCurrentItem(1);
        // The footer "2/3" confirms the pager is on the second of three articles before the star
        // is pressed again.
        waitFor("the second article", () -> "2/3".equals(footer(_article)));
        _article.findViewById(R.id.favorites_button).performClick();
        // Item 107 is the second article; once it is stored, both favourites exist.
        waitFor("two favourites", () -> app().getFavoriteCacheManager().containsItem(107));
        // The language is switched to Arabic only after starring, so the favourites screen and the
        // reader open under it.
        app().getSettingManager().saveLanguage(Language.AR.getCode());
        Activity _favorites = menu(_article, R.id.Favorites);
        ListView _list = rows(_favorites, R.id.favorites_listview, 2);
        // The same first row is opened twice; each open must show "1/2", the first of two
        // favourites, and not a position left over from the previous open.
        for (int _open = 1; _open <= 2; _open++) {
            tap(_list, 0);
            Activity _reader = follow(_favorites);
            waitFor("1/2 on open " + _open, () -> "1/2".equals(footer(_reader)));
        }
    }

    /** A reused row: shown again after a text item, no old thumbnail, and a late thumbnail stays off it. */
    @Test
    public void reusedRowShowsOnlyItsOwnThumbnail() throws Exception {
        // Three items, of image, video and text type. Field visibility lets Jackson set their
        // private fields directly.
        DetailedItems _items = new ObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY).readValue(
                "[{\"id\":102,\"mimeType\":\"IMAGE\"},{\"id\":105,\"mimeType\":\"VIDEO\"},{\"id\":101,\"mimeType\":\"TEXT\"}]", DetailedItems.class);
        KvListView _view = new KvListView(startHome(), null); // not laid out: only the binds below fetch
        // The delete and load hooks are emptied so that taps on these rows do nothing.
        new FavoriteItemsLoader((FragmentActivity) _view.getContext(), app().getAdapter(), _view, app().getMessageHandler()) {
            protected void deleteItem(DetailedItem aItem) {
            }

            protected void loadItem(DetailedItem aItem) {
            }
        }.loadItems(_items, false);
        ListView _list = (ListView) _view.findViewById(R.id.custom_listview);
        // Position 1 is video 105; binding it starts the load of its thumbnail.
        View _row = _list.getAdapter().getView(1, null, _list);
        waitFor("the video thumbnail", () -> bitmap(_row) != null);
        Bitmap _video = bitmap(_row);

        // Rebound to text item 101 and then to image 102: the video bitmap must be gone at once,
        // and the thumbnail view must be visible again after the text item.
        _list.getAdapter().getView(2, _row, _list);
        _list.getAdapter().getView(0, _row, _list);
        assertNull(bitmap(_row));
        assertEquals(View.VISIBLE, _row.findViewById(R.id.item_thumbnail).getVisibility());
        // Back on the video, the photo load started for position 0 is now late; once a fresh row
        // has the photo and idle() has run, _row must still hold the same video Bitmap instance.
        _list.getAdapter().getView(1, _row, _list);
        waitFor("the photo", () -> bitmap(_list.getAdapter().getView(0, null, _list)) != null);
        idle();
        assertSame(_video, bitmap(_row));
    }

    /** The first article starred, then menu "Favourites" from the article. */
    private static Activity favourites() throws Exception {
        Activity _article = article(startHome(), 0);
        // The star gets its click listener only after the article has loaded, so the test waits
        // for it before clicking.
        waitFor("the star", () -> _article.findViewById(R.id.favorites_button).hasOnClickListeners());
        _article.findViewById(R.id.favorites_button).performClick();
        waitFor("the favourite", () -> app().getFavoriteCacheManager().containsItem(101));
        Activity _favorites = menu(_article, R.id.Favorites);
        assertTrue(_favorites instanceof FavoritesActivity);
        return _favorites;
    }

    private static AlertDialog latestDialog() throws InterruptedException {
        // The one-element array lets the lambda store the dialog it found, because a captured
        // local must be effectively final.
        AlertDialog[] _shown = new AlertDialog[1];
        waitFor("a dialog", () -> (_shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && _shown[0].isShowing());
        ShadowAlertDialog.reset();
        return _shown[0];
    }
}
