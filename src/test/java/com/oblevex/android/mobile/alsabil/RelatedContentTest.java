/*
 * Checks what an article or list row leads to: the related PDF downloaded into a viewer intent,
 * the concept screen reached from a tag or a concept row, and the printed page opened by a long
 * press. Content comes from the server serving stubs/data. failedTagAndPdfTapsEndTheirProgress
 * stops that server and restarts it on the same port, first to make requests fail and then to let
 * them succeed again. assertConceptItems holds the expected "Economy" screen shared by the tag and
 * concept tests.
 */
package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.oblevex.android.R;
import com.oblevex.android.activities.ChannelsActivity;
import com.oblevex.android.activities.ConceptItemsActivity;
import com.oblevex.android.activities.DetailedItemActivity;
import com.oblevex.android.activities.PageMetadataActivity;
import com.oblevex.android.views.ConceptView;
import com.oblevex.android.views.RelatedPdfView;
import com.oblevex.ui.components.touchimage.TouchImageView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * What an article or list row leads to: its related PDF, the items of a tag or concept
 * and the printed page it appeared on.
 */
public class RelatedContentTest extends AppTestBase {

    @Test
    public void relatedPdfDownloadsWithProgressThenOpensInPdfViewer() throws Exception {
        Activity _article = article(startHome(), 1);
        waitFor("the PDF row", () -> !views(_article, RelatedPdfView.class).isEmpty());
        RelatedPdfView _pdf = views(_article, RelatedPdfView.class).get(0);
        assertTrue(texts(_article).contains("Annual report (PDF)"));
        View _progress = _pdf.findViewById(R.id.pdf_download_progress);

        _pdf.performClick();
        // The progress view must be visible right after the click, before the download ends.
        assertEquals(View.VISIBLE, _progress.getVisibility());
        Intent _viewer = started(_article);
        assertEquals(Intent.ACTION_VIEW, _viewer.getAction());

        assertEquals("application/pdf", _viewer.getType());
        // The downloaded file is compared byte for byte with the served one, so the viewer
        // receives the whole PDF; by then the progress view is gone.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/content/media/report.pdf").toPath()),
                Files.readAllBytes(new File(_viewer.getData().getPath()).toPath()));
        assertEquals(View.GONE, _progress.getVisibility());
    }

    @Test
    public void tagIconOnRowListsTheItemsOfThePickedTag() throws Exception {
        ChannelsActivity _home = startHome();
        ListView _rows = rows(_home, R.id.channelItems_listview, 1);
        // A fresh row for position 0 is built and its tag icon is clicked directly, so no layout
        // pass is needed.
        _rows.getAdapter().getView(0, null, _rows).findViewById(R.id.item_tags).performClick();
        waitFor("the tags dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog _tags = ShadowAlertDialog.getLatestAlertDialog();
        // The first entry of the tag dialog is "Economy", the concept that assertConceptItems
        // expects.
        assertEquals("Economy", _tags.getListView().getAdapter().getItem(0));

        Shadows.shadowOf(_tags).clickOnItem(0);
        assertConceptItems(follow(_home));
    }

    @Test
    public void conceptRowInArticleListsItsItemsWhichOpenInReader() throws Exception {
        Activity _article = article(startHome(), 0);
        waitFor("a concept row", () -> !views(_article, ConceptView.class).isEmpty());
        views(_article, ConceptView.class).get(0).performClick();
        Activity _concept = follow(_article);
        ListView _list = assertConceptItems(_concept);

        tap(_list, 0);
        Activity _reader = follow(_concept);
        assertTrue(_reader instanceof DetailedItemActivity);
        waitFor("the article", () -> texts(_reader).stream().anyMatch(aText -> aText.startsWith("Shares rose across the region")));
    }

    @Test
    public void longPressOnRowShowsItsPrintedPage() throws Exception {
        ChannelsActivity _home = startHome();
        ListView _rows = rows(_home, R.id.channelItems_listview, 1);
        // The long-click listener is called directly with a fresh row, position 0 and id 0,
        // because no real touch is dispatched.
        _rows.getOnItemLongClickListener().onItemLongClick(_rows, _rows.getAdapter().getView(0, null, _rows), 0, 0);
        Activity _page = follow(_home);

        assertTrue(_page instanceof PageMetadataActivity);
        TouchImageView _image = (TouchImageView) _page.findViewById(R.id.page_image);
        waitFor("the page image", () -> _image.getDrawable() != null);
        assertTrue(_image.getDrawable().getIntrinsicWidth() > 0);
        // The loader must be hidden once the page image has been set.
        assertEquals(View.GONE, _page.findViewById(R.id.loader).getVisibility());
    }

    /** Failed requests end a tag tap's loader and a PDF tap's progress; online again, a PDF tap downloads. */
    @Test
    public void failedTagAndPdfTapsEndTheirProgress() throws Exception {
        ChannelsActivity _home = startHome();
        ListView _rows = rows(_home, R.id.channelItems_listview, 1);
        Activity _article = article(_home, 1);
        waitFor("the PDF row", () -> !views(_article, RelatedPdfView.class).isEmpty());
        RelatedPdfView _pdf = views(_article, RelatedPdfView.class).get(0);
        View _progress = _pdf.findViewById(R.id.pdf_download_progress);
        // The port is kept so the server can come back on the address the app already uses.
        int _port = URI.create(server.url()).getPort();
        server.stop();
        try {
            _rows.getAdapter().getView(0, null, _rows).findViewById(R.id.item_tags).performClick();
            // The loader that the tag tap shows sits inside the channel list's view hierarchy.
            waitFor("the loader to end", () -> _home.findViewById(R.id.channelItems_listview).findViewById(R.id.loader).getVisibility() == View.GONE);
            _pdf.performClick(); // its detail fails
            waitFor("the progress to end", () -> _progress.getVisibility() == View.GONE);
        } finally {
            // The restart sits in finally, so the server is back even if a wait above fails.
            server = StandInServer.start(_port, new File("stubs/data"));
        }
        // With the server up but the device offline, the PDF tap now fails at the download step
        // instead of at the detail request.
        setOnline(false);
        _pdf.performClick(); // its download fails
        waitFor("the progress to end", () -> _progress.getVisibility() == View.GONE);
        setOnline(true);
        // Back online, the same row downloads and starts the viewer: the earlier failures left it
        // usable.
        _pdf.performClick();
        assertEquals(Intent.ACTION_VIEW, started(_article).getAction());
    }

    /** The concept screen of "Economy": its title and items 101 and 107. */
    private static ListView assertConceptItems(Activity aScreen) throws InterruptedException {
        assertTrue(aScreen instanceof ConceptItemsActivity);
        // Two rows: items 101 and 107 of the concept.
        ListView _list = rows(aScreen, R.id.listview, 2);
        assertEquals(2, _list.getAdapter().getCount());
        assertTrue(texts(aScreen).containsAll(java.util.Arrays.asList("Economy",
                "Markets rally as oil prices fall", "البنك المركزي ينشر تقريره السنوي")));
        return _list;
    }
}
