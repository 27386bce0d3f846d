/*
 * Behaves exactly like VideoGalleryActivity, except that getActivity reports this subclass's class
 * instead.
 */
package com.oblevex.android.activities;

/**
 * The video gallery opened when Customisation.Config.getYouTubeVideoConfig() is set; it lists and
 * plays the gallery's videos as VideoGalleryActivity does.
 */
public class YouTubeVideoGalleryActivity extends VideoGalleryActivity {

    @Override
    protected Class<?> getActivity() {
        return YouTubeVideoGalleryActivity.class;
    }
}
