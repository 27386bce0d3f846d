/*
 * Contract a build supplies to describe itself, split into five groups: feature switches and
 * service settings (Config), int resource identifiers for icons (Drawable) and banners (Raw), ad
 * unit strings (AdMob) and profile strings (Profile). AbstractApplication reads Config for the
 * host URL, request context, fonts and language, and hands the five Profile strings to KvProfile.
 */
package com.oblevex.android;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;

import com.oblevex.presenter.domain.Language;

import java.text.DateFormat;

public interface Customisation {

    AdMob adMob();

    Raw raw();

    Drawable drawable();

    Config config();

    Profile profile();

    interface Config {
        boolean isPublicationOptionEnabled();

        boolean isPublicationTitleEnabled();

        boolean isBannerDisplayEnabled();

        String getHostUrl();

        String getMobileUrl();

        boolean isMultiLanguageEnabled();

        /**
         * Used as the language only when isMultiLanguageEnabled is false; otherwise the saved
         * setting is used.
         */
        Language getDefualtLanguage();

        boolean isCommentingEnabled();

        boolean isThumbnailsEnabled();

        boolean isBodyLinkifyEnabled();

        boolean isTagsEnabled();

        boolean isFullImageViewEnabled();

        boolean isRelatedLinksEnabled();

        boolean isArticlesEnabled();

        boolean isClearAccountEnabled();

        String getNotificationSenderId();

        String getNotificationChannel();

        String getVideoGalleryConfig();

        String getYouTubeVideoConfig();

        String getEmailAddress();

        KvEmail getEmail(KvEmail aEmail);

        DateFormat getItemDateFormat(Language aLanguage);

        DateFormat getEditionDateFormat(Language aLanguage);

        String getDisqusUrl();

        String getTwitterConsumerKey();

        String getTwitterConsumerSecret();

        String getFacebookAppId();

        /**
         * Applied to the RequestContext only when non-empty.
         */
        String getContext();

        String getAboutUsConfig();

        String getTermsOfUseConfig();

        String getContactUsConfig();

        /**
         * AbstractApplication reads both fonts once at startup and keeps them.
         */
        Typeface getFont(Context aContext);

        Typeface getBodyFont(Context aContext);

        String getFormattedNumber(float aNumber);

        String[] getHiddenChannels();

        /**
         * Returns nothing; the answer arrives through the callback's onSuccess or onFail.
         */
        void isRewardismentOptionEnabled(boolean aSubscribed, DradefenCallback aCallback);

        /**
         * The outcome is reported through LoginCallback rather than a return value.
         */
        void allowItemAccess(FragmentActivity aActivity, LoginCallback aCallback);

        void showRewardisment(FragmentActivity aActivity);

        void showRewardisment(FragmentActivity aActivity, String aUserIdentification);

        Class<?> getCustomEdition();
    }

    interface Drawable {
        int next();

        int previous();

        int next_disabled();

        int previous_disabled();

        int menu_icon();

        int favorite_icon();

        int favorite_icon_highlighted();

        int tag_icon();

        int twitter_icon();

        int facebook_icon();

        int pdf_icon();

        int informations_about_us_icon();

        int informations_contact_us_icon();

        int informations_page_icon();

        int sharing_email_icon();

        int sharing_facebook_icon();

        int sharing_twitter_icon();

        int settings_language();

        int settings_notification();

        int settings_channels();

        int settings_restore();

        int videos_play_icon();

        int settings_cleartwitter();

        int settings_clearfacebook();

        int settings_clearaccount();

        int notification_icon();
    }

    interface Raw {
        int banner_portrait();

        int banner_landscape();
    }

    interface AdMob {
        /**
         * Channel banners take an alias argument, while the detailed-item banners take none.
         */
        String channelBannerPortrait(String alias);

        String channelBannerLandscape(String alias);

        String detailedBannerPortrait();

        String detailedBannerLandscape();
    }

    /**
     * Five strings that KvProfile stores and chooses between at startup by checks on the context.
     */
    interface Profile {
        String getXXhProfile();

        String getXhProfile();

        String getHProfile();

        String getMProfile();

        String getLProfile();
    }

}
