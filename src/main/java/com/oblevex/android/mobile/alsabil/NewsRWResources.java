/*
 * Supplies resource ids for the rewards screens through RWResources. One object serves as its
 * Images, Layouts and Sounds parts, because each accessor returns this. Activity types map to menu
 * icons, and social networks map to their sharing icons.
 */
package com.oblevex.android.mobile.alsabil;

import com.dradefen.android.ui.RWResources;
import com.dradefen.model.ActivityType;

/**
 * The app's drawables and sound for the rewards screens.
 */
public class NewsRWResources implements RWResources, RWResources.Images, RWResources.Layouts, RWResources.Sounds {

    /**
     * Images, layouts and sounds all come from this one instance, so there is no separate state to
     * keep in step.
     */
    @Override
    public Images images() {
        return this;
    }

    @Override
    public Layouts layouts() {
        return this;
    }

    @Override
    public Sounds sounds() {
        return this;
    }

    @Override
    public int placeholder() {
        return R.drawable.launch_icon;
    }

    @Override
    public int activityIcon(ActivityType aType) {
        // Any type without a case, including ones added to ActivityType later, falls to the
        // generic menu icon.
        switch (aType) {
            case PICTURE_SURVEY:
                return R.drawable.menu_page_icon;
            case QUIZ:
                return R.drawable.menu_info_icon;
            case GAME:
                return R.drawable.menu_channels_icon;
            case VIDEO:
                return R.drawable.menu_video_icon;
            default:
                return R.drawable.menu_icon;
        }
    }

    /** Providers without an icon of their own get the app's icon. */
    @Override
    public int socialIcon(String aSocialNetwork) {
        // Matching ignores case, so "Facebook" also gets the Facebook icon; a null name matches
        // neither literal and falls through to the app icon.
        if ("facebook".equalsIgnoreCase(aSocialNetwork)) {
            return R.drawable.facebook_icon;
        }
        return "twitter".equalsIgnoreCase(aSocialNetwork) ? R.drawable.twitter_icon : R.drawable.launch_icon;
    }

    @Override
    public int recognised() {
        return R.raw.recognised;
    }
}
