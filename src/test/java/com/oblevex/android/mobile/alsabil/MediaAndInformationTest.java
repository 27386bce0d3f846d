/*
 * Covers the video galleries, the information pages and the full-size photo viewer, all reached
 * from the home screen. YouTubeApplication swaps in a customisation that returns a YouTube video
 * config. The test run under it checks that the Videos menu then opens YouTubeVideoGalleryActivity
 * instead of VideoGalleryActivity. picture() searches the article pager for the page showing a
 * given title and returns its clickable ThumbnailView. assertPlays holds the intent that every
 * video tap must start.
 */
package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.oblevex.android.activities.ChannelsActivity;
import com.oblevex.android.activities.FullPhotosActivity;
import com.oblevex.android.activities.InformationActivity;
import com.oblevex.android.activities.InformationItemActivity;
import com.oblevex.android.activities.VideoGalleryActivity;
import com.oblevex.android.activities.YouTubeVideoGalleryActivity;
import com.oblevex.android.views.DetailedItemView;
import com.oblevex.ui.components.ThumbnailView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos, information pages and full-size photos, reached from the home screen.
 * The rewardisment entries are tested with the screens they open (RewardsJobsTest, ImageScannerTest).
 */
public class MediaAndInformationTest extends AppTestBase {

    /** The app with a YouTube gallery configured. */
    public static class YouTubeApplication extends NewsApplication {
        /**
         * Only getYouTubeVideoConfig is overridden; every other value comes from NewsCustomisation
         * unchanged.
         */
        @Override
        protected com.oblevex.android.Customisation newCustomisation(android.content.Context aContext) {
            return new NewsCustomisation(this) {
                @Override
                public String getYouTubeVideoConfig() {
                    return "alsabil-channel";
                }
            };
        }
    }

    @Test
    public void videoGalleryPlaysTheTappedVideo() throws Exception {
        Activity _gallery = menu(startHome(), R.id.Videos);
        assertEquals(VideoGalleryActivity.class, _gallery.getClass());
        ListView _rows = rows(_gallery, R.id.listview, 1);
        assertTrue(texts(_gallery).contains("Cup final highlights"));

        tap(_rows, 0);
        assertPlays(started(_gallery));
        // EasyTracker.HITS records the analytics hits; the tap must log one that names the video.
        assertTrue(EasyTracker.HITS.toString().contains("Cup final highlights"));
    }

    @Test
    @Config(application = YouTubeApplication.class)
    public void youTubeGalleryWhenConfigured() throws Exception {
        Activity _gallery = menu(startHome(), R.id.Videos);
        assertEquals(YouTubeVideoGalleryActivity.class, _gallery.getClass());
        // rows() is called only for its wait and row-count check; the list it returns is not
        // needed.
        rows(_gallery, R.id.listview, 1);
        assertTrue(texts(_gallery).contains("Cup final highlights"));
    }

    @Test
    public void informationPagesOpenTheirItems() throws Exception {
        Activity _info = menu(startHome(), R.id.information);
        assertEquals(InformationActivity.class, _info.getClass());
        // Lets the screen finish setting its labels before the texts are read.
        idle();
        List<String> _texts = texts(_info);
        for (int _label : new int[] {R.string.aboutus, R.string.contactus, R.string.termsofuse}) {
            assertTrue(_texts.contains(_info.getString(_label)));
        }
        _info.findViewById(R.id.termsofuse).performClick();
        Activity _page = next(_info);
        assertEquals(InformationItemActivity.class, _page.getClass());
        waitFor("terms page", () -> texts(_page).contains("Terms of use"));
        // The page must have body text beyond its heading: the joined texts must be longer than
        // the heading plus 10 characters.
        assertTrue(String.join(" ", texts(_page)).length() > "Terms of use".length() + 10);
    }

    /** The video's picture and the article's pictures, after a swipe to another item. */
    @Test
    public void articlePicturesPlayVideoAndOpenFullPhotosOfTheItemShown() throws Exception {
        ChannelsActivity _home = startHome();
        // Home is put on the channel that lists the video, so that article(_home, 1) opens the
        // video item.
        channel(_home, 1, "Cup final highlights");
        Activity _article = article(_home, 1);

        picture(_article, "Cup final highlights").performClick();
        assertPlays(started(_article));

        ((ViewPager) _article.findViewById(R.id.detailed_item_pager)).setCurrentItem(0);
        picture(_article, "Photo gallery: city marathon").performClick();
        Activity _photos = next(_article);
        assertEquals(FullPhotosActivity.class, _photos.getClass());
        ViewPager _pager = (ViewPager) _photos.findViewById(R.id.photo_full_pager);
        waitFor("full photos", () -> _pager.getAdapter() != null);
        assertEquals("the photo item and its two referenced photos", 3, _pager.getAdapter().getCount());
    }

    /** The tappable picture of the article page that shows the title. */
    private static View picture(Activity anArticle, String aTitle) throws InterruptedException {
        List<View> _found = new ArrayList<View>();
        // Retried until a page shows the title and has a clickable picture, because pager pages
        // and their listeners appear only after loading.
        waitFor("picture of " + aTitle, () -> {
            for (DetailedItemView _page : views(anArticle, DetailedItemView.class)) {
                if (texts(_page).contains(aTitle)) {
                    for (ThumbnailView _picture : views(_page, ThumbnailView.class)) {
                        if (_picture.hasOnClickListeners()) {
                            // The list holds the result, since the lambda cannot assign a local
                            // variable.
                            _found.add(_picture);
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        return _found.get(0);
    }

    private static void assertPlays(Intent anIntent) {
        assertEquals(Intent.ACTION_VIEW, anIntent.getAction());
        assertEquals("video/*", anIntent.getType());
        // The data string is passed as the failure message, so a mismatch shows the actual
        // address.
        assertTrue(anIntent.getDataString(), anIntent.getDataString().endsWith("/content/media/clip.mp4"));
    }
}
