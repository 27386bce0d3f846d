/*
 * Supplies every customisation value the app reads, implementing all the facets on one object so
 * each facet accessor returns this. Server addresses derive from NewsApplication.getServerUrl, and
 * date and number formats follow a given language or the application's current one. The access and
 * rewards hooks decide immediately by calling the given callback.
 */
package com.oblevex.android.mobile.alsabil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;

import com.dradefen.android.ui.activities.ActivitiesActivity;
import com.dradefen.android.ui.activities.ImageScannerActivity;
import com.dradefen.model.immutable.ImmutableContentAddressableIdentifier;
import com.oblevex.android.AbstractApplication;
import com.oblevex.android.Customisation;
import com.oblevex.android.DradefenCallback;
import com.oblevex.android.KvEmail;
import com.oblevex.android.LoginCallback;
import com.oblevex.presenter.domain.Language;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The Al Sabil values: every feature on, three languages, the content and rewards servers at
 * System property "alsabil.server", AdMob banners on the home screen and the HTML banners in
 * articles.
 */
public class NewsCustomisation implements Customisation, Customisation.Config, Customisation.Drawable,
        Customisation.Raw, Customisation.AdMob, Customisation.Profile {

    /**
     * Kept so the application's current language can be read when a format is requested without a
     * language.
     */
    private final AbstractApplication application;

    public NewsCustomisation(AbstractApplication anApplication) {
        application = anApplication;
    }

    @Override
    public AdMob adMob() {
        return this;
    }

    @Override
    public Raw raw() {
        return this;
    }

    @Override
    public Drawable drawable() {
        return this;
    }

    @Override
    public Config config() {
        return this;
    }

    @Override
    public Profile profile() {
        return this;
    }

    // Config

    @Override
    public boolean isPublicationOptionEnabled() {
        // Every feature switch in this section returns true, turning on publication options and
        // titles, banners, comments, thumbnails, linkified bodies, tags, full-size images, related
        // links, articles and account clearing.
        return true;
    }

    @Override
    public boolean isPublicationTitleEnabled() {
        return true;
    }

    @Override
    public boolean isBannerDisplayEnabled() {
        return true;
    }

    @Override
    public String getHostUrl() {
        // All content addresses build on this one: getMobileUrl appends items/ and the comments
        // URL appends its own path.
        return NewsApplication.getServerUrl() + "/content/";
    }

    @Override
    public String getMobileUrl() {
        return getHostUrl() + "items/";
    }

    @Override
    public boolean isMultiLanguageEnabled() {
        return true;
    }

    @Override
    public Language getDefualtLanguage() {
        return Language.EN;
    }

    @Override
    public boolean isCommentingEnabled() {
        return true;
    }

    @Override
    public boolean isThumbnailsEnabled() {
        return true;
    }

    @Override
    public boolean isBodyLinkifyEnabled() {
        return true;
    }

    @Override
    public boolean isTagsEnabled() {
        return true;
    }

    @Override
    public boolean isFullImageViewEnabled() {
        return true;
    }

    @Override
    public boolean isRelatedLinksEnabled() {
        return true;
    }

    @Override
    public boolean isArticlesEnabled() {
        return true;
    }

    @Override
    public boolean isClearAccountEnabled() {
        return true;
    }

    @Override
    public String getNotificationSenderId() {
        return "alsabil-sender";
    }

    @Override
    public String getNotificationChannel() {
        return "news";
    }

    @Override
    public String getVideoGalleryConfig() {
        return "/channels/videos/items";
    }

    @Override
    public String getYouTubeVideoConfig() {
        return "";
    }

    @Override
    public String getEmailAddress() {
        return "newsroom@alsabil.invalid";
    }

    @Override
    public KvEmail getEmail(KvEmail aEmail) {
        // Returns the prepared email unchanged, so sharing uses the subject, message and link
        // built by KvEmail.
        return aEmail;
    }

    @Override
    public DateFormat getItemDateFormat(Language aLanguage) {
        // A new SimpleDateFormat is built on each call, so callers never share an instance. Month
        // names follow the chosen language's locale.
        return new SimpleDateFormat("d MMMM yyyy HH:mm", getLocale(aLanguage));
    }

    @Override
    public DateFormat getEditionDateFormat(Language aLanguage) {
        // Adds the full weekday name before the date, also in the chosen language.
        return new SimpleDateFormat("EEEE d MMMM yyyy", getLocale(aLanguage));
    }

    @Override
    public String getDisqusUrl() {
        return getHostUrl() + "disqus";
    }

    @Override
    public String getTwitterConsumerKey() {
        return "alsabil-twitter-key";
    }

    @Override
    public String getTwitterConsumerSecret() {
        return "alsabil-twitter-secret";
    }

    @Override
    public String getFacebookAppId() {
        return "alsabil-facebook-app";
    }

    @Override
    public String getContext() {
        return "";
    }

    @Override
    public String getAboutUsConfig() {
        // The about, contact and terms pages each point at a fixed item path.
        return "/items/9001";
    }

    @Override
    public String getTermsOfUseConfig() {
        return "/items/9003";
    }

    @Override
    public String getContactUsConfig() {
        return "/items/9002";
    }

    @Override
    public Typeface getFont(Context aContext) {
        // Both title and body text use the platform's default typeface, whatever context is
        // passed.
        return Typeface.DEFAULT;
    }

    @Override
    public Typeface getBodyFont(Context aContext) {
        return Typeface.DEFAULT;
    }

    /**
     * In the separators of the app's language but with ASCII digits and no grouping, because
     * callers parse whole numbers back with Double.parseDouble.
     */
    @Override
    public String getFormattedNumber(float aNumber) {
        // A null language selects the application's current language.
        DecimalFormatSymbols _symbols = DecimalFormatSymbols.getInstance(getLocale(null));
        // Forcing the zero digit to '0' makes every digit ASCII, even in locales with other digit
        // shapes. The decimal separator still follows the locale.
        _symbols.setZeroDigit('0');
        // The pattern allows up to two decimals and no grouping: 3.456 gives 3.46, 2.0 gives 2,
        // and 1234.5 gives 1234.5, using the locale's decimal separator.
        return new DecimalFormat("0.##", _symbols).format(aNumber);
    }

    @Override
    public String[] getHiddenChannels() {
        // A new array is returned on every call, so callers may change it freely.
        return new String[] {"hidden"};
    }

    @Override
    public void isRewardismentOptionEnabled(boolean aSubscribed, DradefenCallback aCallback) {
        // The callback is called immediately: onSuccess for subscribers, onFail otherwise.
        if (aSubscribed) {
            aCallback.onSuccess();
        } else {
            aCallback.onFail();
        }
    }

    @Override
    public void allowItemAccess(FragmentActivity aActivity, LoginCallback aCallback) {
        // Every item is allowed without a login step, and the callback succeeds immediately.
        aCallback.onSuccess();
    }

    @Override
    public void showRewardisment(FragmentActivity aActivity) {
        // Without a user identification, the rewards flow starts at the image scanner.
        aActivity.startActivity(new Intent(aActivity, ImageScannerActivity.class));
    }

    @Override
    public void showRewardisment(FragmentActivity aActivity, String aUserIdentification) {
        // With an identification, the string is wrapped as a content-addressable identifier and
        // the activities screen is opened for it.
        aActivity.startActivity(ActivitiesActivity.createIntent(ImmutableContentAddressableIdentifier.create(aUserIdentification)));
    }

    @Override
    public Class<?> getCustomEdition() {
        return null;
    }

    /** The given language, or the app's when none is given. */
    private Locale getLocale(Language aLanguage) {
        // Builds a locale from the language code alone, with no country, so formats use that
        // language's general conventions.
        return new Locale((aLanguage != null ? aLanguage : application.getlanguage()).getCode());
    }

    // Drawable

    @Override
    public int next() {
        // Each icon getter returns a drawable resource id from this app's R class.
        return R.drawable.page_next;
    }

    @Override
    public int previous() {
        return R.drawable.page_prev;
    }

    /**
     * The disabled paging arrows use the dimmed variants of the page images.
     */
    @Override
    public int next_disabled() {
        return R.drawable.page_next_dimmed;
    }

    @Override
    public int previous_disabled() {
        return R.drawable.page_prev_dimmed;
    }

    @Override
    public int menu_icon() {
        return R.drawable.menu_icon;
    }

    @Override
    public int favorite_icon() {
        return R.drawable.favorite_icon;
    }

    @Override
    public int favorite_icon_highlighted() {
        return R.drawable.favorite_icon_highlighted;
    }

    @Override
    public int tag_icon() {
        return R.drawable.tag_icon;
    }

    @Override
    public int twitter_icon() {
        return R.drawable.twitter_icon;
    }

    @Override
    public int facebook_icon() {
        return R.drawable.facebook_icon;
    }

    @Override
    public int pdf_icon() {
        return R.drawable.pdf;
    }

    @Override
    public int informations_about_us_icon() {
        return R.drawable.informations_aboutus_icon;
    }

    @Override
    public int informations_contact_us_icon() {
        return R.drawable.informations_contactus_icon;
    }

    @Override
    public int informations_page_icon() {
        return R.drawable.informations_page_icon;
    }

    @Override
    public int sharing_email_icon() {
        return R.drawable.sharing_email_icon;
    }

    @Override
    public int sharing_facebook_icon() {
        return R.drawable.sharing_facebook_icon;
    }

    @Override
    public int sharing_twitter_icon() {
        return R.drawable.sharing_twitter_icon;
    }

    @Override
    public int settings_language() {
        return R.drawable.settings_language;
    }

    @Override
    public int settings_notification() {
        return R.drawable.settings_notification;
    }

    @Override
    public int settings_channels() {
        return R.drawable.settings_channels;
    }

    @Override
    public int settings_restore() {
        return R.drawable.settings_restore;
    }

    @Override
    public int videos_play_icon() {
        return R.drawable.videos_play_icon;
    }

    @Override
    public int settings_cleartwitter() {
        return R.drawable.settings_cleartwitter;
    }

    @Override
    public int settings_clearfacebook() {
        return R.drawable.settings_clearfacebook;
    }

    @Override
    public int settings_clearaccount() {
        // The clear-account setting reuses the restore icon.
        return R.drawable.settings_restore;
    }

    @Override
    public int notification_icon() {
        // Notifications use the launcher icon.
        return R.drawable.launch_icon;
    }

    // Raw

    @Override
    public int banner_portrait() {
        // There is one raw banner resource per orientation.
        return R.raw.banner_portrait;
    }

    @Override
    public int banner_landscape() {
        return R.raw.banner_landscape;
    }

    // AdMob units on the home screen, none in articles (the HTML banners show there)

    @Override
    public String channelBannerPortrait(String alias) {
        // The channel alias is appended unchanged, giving each channel its own unit id for each
        // orientation.
        return "ca-app-pub-alsabil/home-portrait-" + alias;
    }

    @Override
    public String channelBannerLandscape(String alias) {
        return "ca-app-pub-alsabil/home-landscape-" + alias;
    }

    @Override
    public String detailedBannerPortrait() {
        return "";
    }

    @Override
    public String detailedBannerLandscape() {
        return "";
    }

    // Profile: one image profile per density bucket

    @Override
    public String getXXhProfile() {
        // Profiles run from the densest bucket to the lowest, and each returns that bucket's
        // standard qualifier name.
        return "xxhdpi";
    }

    @Override
    public String getXhProfile() {
        return "xhdpi";
    }

    @Override
    public String getHProfile() {
        return "hdpi";
    }

    @Override
    public String getMProfile() {
        return "mdpi";
    }

    @Override
    public String getLProfile() {
        return "ldpi";
    }
}
