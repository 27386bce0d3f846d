/*
 * Drives the e-paper screens through Robolectric and follows each screen into the one it starts.
 * The AppTestBase helpers launch, rows, tap, follow, texts, waitFor and idle wait for content that
 * loads in the background. The tests walk four paths: the publication list to editions, stepping
 * through edition covers, stepping through pages, and a page's articles into the reader. Two
 * further tests bind adapter rows by hand to check that a recycled row never shows another row's
 * image. editions() and pages() build the shared path: home, the publications menu item, then the
 * newest cover tapped.
 */
package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.oblevex.android.R;
import com.oblevex.android.activities.DetailedItemActivity;
import com.oblevex.android.activities.EditionsActivity;
import com.oblevex.android.activities.PageItemsActivity;
import com.oblevex.android.activities.PagesActivity;
import com.oblevex.android.activities.PublicationActivity;
import com.oblevex.android.loaders.PublicationsLoader;
import com.oblevex.android.views.ItemView;
import com.oblevex.android.views.PageView;
import com.oblevex.presenter.domain.Publication;
import com.oblevex.ui.components.KvListView;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * The printed e-paper: publications, editions, pages and the articles on a page. The stand-in
 * has one publication, "Daily Herald", with a Tuesday and a Monday edition.
 */
public class EpaperTest extends AppTestBase {

    @Test
    public void publicationListOpensEditionsOfTheTappedOne() throws Exception {
        Activity _publications = launch(new android.content.Intent(app(), PublicationActivity.class));
        // The last argument is the row count this list is expected to reach; here that is the
        // single publication.
        ListView _list = rows(_publications, R.id.listview, 1);
        assertTrue(texts(_publications).contains("Daily Herald"));
        tap(_list, 0);
        Activity _editions = follow(_publications);
        assertTrue(_editions instanceof EditionsActivity);
        // Editions load after the screen opens, so the test waits; the newest edition, Tuesday, is
        // the one shown first.
        waitFor("the newest edition", () -> texts(_editions).contains("Tuesday edition"));
    }

    @Test
    public void pagesMenuGoesStraightToEditionsWithCoverDateAndNextPrevious() throws Exception {
        Activity _editions = editions();
        assertTrue(_editions instanceof EditionsActivity);
        ImageView _cover = (ImageView) _editions.findViewById(R.id.page_image);
        // The cover drawable must be non-null before assertLateImageIgnored, which casts it to
        // BitmapDrawable.
        waitFor("the newest cover", () -> texts(_editions).contains("Tuesday edition") && _cover.getDrawable() != null);
        assertTrue(texts(_editions).contains("Tuesday 2 January 2024"));
        assertLateImageIgnored(_editions, "Tuesday edition");

        // On the editions screen, next steps to the older edition (Tuesday to Monday) and prev
        // steps back to the newer one.
        _editions.findViewById(R.id.page_next).performClick();
        waitFor("the older edition", () -> texts(_editions).containsAll(Arrays.asList("Monday edition", "Monday 1 January 2024")));
        _editions.findViewById(R.id.page_prev).performClick();
        waitFor("the newest edition again", () -> texts(_editions).contains("Tuesday edition"));
    }

    @Test
    public void pagesShowImageAndNumberAndStepNextPrevious() throws Exception {
        Activity _pages = pages();
        assertTrue(_pages instanceof PagesActivity);
        ImageView _image = (ImageView) _pages.findViewById(R.id.page_image);
        // "Page 1/2" is the page number over the page count of this edition.
        waitFor("page 1", () -> texts(_pages).contains("Page 1/2") && _image.getDrawable() != null);
        assertLateImageIgnored(_pages, "Page 1/2");

        _pages.findViewById(R.id.page_next).performClick();
        waitFor("page 2", () -> texts(_pages).contains("Page 2/2"));
        _pages.findViewById(R.id.page_prev).performClick();
        waitFor("page 1 again", () -> texts(_pages).contains("Page 1/2"));
    }

    @Test
    public void articlesOnPageOpenInReader() throws Exception {
        Activity _pages = pages();
        waitFor("page 1", () -> texts(_pages).contains("Page 1/2"));
        // Tapping the page image, not a list row, is what opens the articles printed on that page.
        _pages.findViewById(R.id.page_image).performClick();
        Activity _articles = follow(_pages);
        assertTrue(_articles instanceof PageItemsActivity);
        ListView _list = rows(_articles, R.id.listview, 2);
        assertTrue(texts(_articles).containsAll(Arrays.asList("Page 1", "Markets rally as oil prices fall")));

        tap(_list, 0);
        Activity _reader = follow(_articles);
        assertTrue(_reader instanceof DetailedItemActivity);
        waitFor("the article", () -> texts(_reader).contains("Markets rally as oil prices fall"));
    }

    /** Next, then back before the next image has arrived: that late image does not replace the shown one. */
    private static void assertLateImageIgnored(Activity aScreen, String aTitle) throws InterruptedException {
        ImageView _image = (ImageView) aScreen.findViewById(R.id.page_image);
        // The exact Bitmap instance is kept so that assertSame can detect any replacement, even by
        // an equal image.
        Bitmap _shown = ((BitmapDrawable) _image.getDrawable()).getBitmap();
        aScreen.findViewById(R.id.page_next).performClick();
        // Sleeps 50 ms at a time while the main looper stays idle, for at most 100 × 50 ms = 5 s.
        // It stops once the load for the next item has posted work, so prev is clicked while that
        // late result is still queued.
        for (int _i = 0; _i < 100 && Shadows.shadowOf(Looper.getMainLooper()).isIdle(); _i++) {
            Thread.sleep(50);
        }
        aScreen.findViewById(R.id.page_prev).performClick();
        // Running the queued late result must leave both the title and the original bitmap in
        // place.
        idle();
        assertTrue(texts(aScreen).contains(aTitle));
        assertSame(_shown, ((BitmapDrawable) _image.getDrawable()).getBitmap());
    }

    /** A page view built on any screen shows its own title; a row rebound with a byline shows it. */
    @Test
    public void pageViewAndRowShowTheirTexts() throws Exception {
        Activity _screen = launch(new Intent(app(), PublicationActivity.class));
        PageView _page = new PageView(_screen);
        _page.setTitle("Page 1");
        assertTrue(texts(_page).contains("Page 1"));
        ItemView _row = new ItemView(_screen);
        // An empty byline first, then a real one: the rebound row must show the later byline
        // rather than keep the state of the empty one.
        _row.setByLine("");
        _row.setByLine("Staff reporter");
        assertTrue(texts(_row).contains("Staff reporter"));
    }

    /** A reused row drops the earlier cover, and a late cover stays off a row now showing another publication. */
    @Test
    public void reusedRowShowsOnlyItsOwnCover() throws Exception {
        // No layout pass runs, so rows exist only through the explicit getView calls below.
        KvListView _view = new KvListView(launch(new Intent(app(), PublicationActivity.class)), null); // not laid out
        // loadPublication is emptied so that a tap cannot navigate; loadPublications fills the
        // list's adapter in the background.
        new PublicationsLoader(_view.getContext(), app().getAdapter(), _view, app().getMessageHandler()) {
            protected void loadPublication(Publication aPublication) {
            }
        }.loadPublications();
        ListView _list = (ListView) _view.findViewById(R.id.custom_listview);
        waitFor("the publications", () -> _list.getAdapter() != null);
        @SuppressWarnings("unchecked")
        ArrayAdapter<Publication> _adapter = (ArrayAdapter<Publication>) _list.getAdapter();
        // Field visibility lets Jackson set the private id without setters, which gives a second
        // publication (id 2) that differs from row 0.
        _adapter.add(new ObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY).readValue("{\"id\":2}", Publication.class));
        // Binding position 0 starts that row's cover load; rebinding the same view to position 1
        // right away turns that load into a late one.
        View _row = _adapter.getView(0, null, _list);
        _adapter.getView(1, _row, _list);
        // A fresh row for position 0 shows when row 0's cover has arrived; idle() then delivers
        // anything still queued for _row.
        waitFor("the cover", () -> cover(_adapter.getView(0, null, _list)) != null);
        idle();
        // _row now shows publication 2, so the late cover of row 0 must not be on it.
        assertNull(cover(_row));
        // Rebinding to 0 and straight back to 1 without waiting checks that reuse drops the
        // earlier cover at once.
        _adapter.getView(0, _row, _list);
        _adapter.getView(1, _row, _list);
        assertNull(cover(_row));
    }

    private static Drawable cover(View aRow) {
        return ((ImageView) aRow.findViewById(R.id.publication_img)).getDrawable();
    }

    /** Home, then menu "pages" (the "Newspaper" item): the only publication's editions. */
    private static Activity editions() throws Exception {
        return menu(startHome(), R.id.publications);
    }

    /** The newest edition's cover tapped. */
    private static Activity pages() throws Exception {
        Activity _editions = editions();
        waitFor("the newest edition", () -> texts(_editions).contains("Tuesday edition"));
        // The cover image of the newest edition opens that edition's pages.
        _editions.findViewById(R.id.page_image).performClick();
        return follow(_editions);
    }
}
