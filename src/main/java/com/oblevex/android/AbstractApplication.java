/*
 * Base Android application that builds, once in onCreate, the shared services the rest of the app
 * reaches through its getters: a download adapter, setting and favourite-cache managers, a message
 * handler, a notification registrar, fonts and a shared data model. A subclass supplies the
 * Customisation through newCustomisation, and every configured value read here comes from it, so
 * it must exist before anything else is built. Language choice combines Customisation config with
 * the saved setting.
 */
package com.oblevex.android;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import com.google.analytics.tracking.android.EasyTracker;
import com.oblevex.android.cache.FavoriteCahceManager;
import com.oblevex.android.cache.SettingManager;
import com.oblevex.android.notification.RegisterNotification;
import com.oblevex.presenter.connection.Downloader;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.domain.Profile;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.AdapterImpl;
import com.oblevex.presenter.rpc.RequestContext;
import com.oblevex.ui.arabicfont.ArabicWordTransformerException;
import com.oblevex.ui.arabicfont.KvArabicWordTransformer;
import com.oblevex.ui.utils.AndroidUtil;
import com.oblevex.ui.utils.ConnectionReciever;
import com.oblevex.ui.utils.Strings;

import java.net.HttpURLConnection;

public abstract class AbstractApplication extends Application {

    private Adapter adapter;
    private KvMessageHandler messageHandler;
    private SettingManager settingManager;
    private FavoriteCahceManager favoriteCahceManager;
    private RegisterNotification registerNotification;
    private ConnectionReciever connectionReciever;
    private KvArabicWordTransformer arabicWordTransformer;
    private Typeface font;
    private Typeface bodyFont;
    private RequestContext requestContext;
    private ShareDataModel shareDataModel;
    private Customisation customisation;

    public void onCreate() {
        super.onCreate();

        // Must run first, because setRequestContext, both fonts and getProfile all read
        // customisation; every getter returns null until onCreate has run.
        customisation = newCustomisation(getApplicationContext());

        setRequestContext();
        EasyTracker.getInstance().setContext(this);
        font = customisation.config().getFont(getApplicationContext());
        bodyFont = customisation.config().getBodyFont(getApplicationContext());
        arabicWordTransformer = new KvArabicWordTransformer();
        // The request context must already be set because the adapter receives it here, and the
        // adapter and message handler must exist before the favourite cache manager below is built
        // with them.
        adapter = new AdapterImpl(getHostUrl(), getDirPath(), getProfile(), getRequestContext(), getDownloader());
        connectionReciever = new ConnectionReciever();
        messageHandler = new KvMessageHandler(this);
        settingManager = new SettingManager(this);
        favoriteCahceManager = new FavoriteCahceManager(this, adapter, messageHandler);
        registerNotification = new RegisterNotification(this);
        shareDataModel = new ShareDataModel();
        AndroidUtil.localize(settingManager.getLanguage(), getApplicationContext());
    }

    public Customisation getCustomisation() {
        return customisation;
    }

    /**
     * Builds a Downloader that sets HTTP caching per connection by whether the network is
     * reachable when that connection opens.
     */
    private Downloader getDownloader() {
        return new Downloader() {

            @Override
            protected void onConnectionOpened(HttpURLConnection aConnection) {

                aConnection.addRequestProperty("X-Disable-Default-Index-CacheControl", "true");

                if (AndroidUtil.isNetworkAvailable(getBaseContext())) {//normal behaviour
                    // With a network, max-age=0 makes any cached copy be revalidated with the
                    // server.
                    aConnection.addRequestProperty("Cache-Control", "max-age=0");

                } else {//Going to use the cache if available
                    // Offline, a cached response is asked for; addRequestProperty appends rather
                    // than replaces, so both Cache-Control values are sent.
                    aConnection.addRequestProperty("Cache-Control", "only-if-cached");
                    // 2419200 seconds is 28 days (28 x 86400), the most staleness accepted for a
                    // cached response.
                    int _fourWeeks = 2419200;
                    aConnection.addRequestProperty("Cache-Control", "max-stale=" + _fourWeeks);
                }

            }
        };
    }

    private void setRequestContext() {
        requestContext = new RequestContext();
        // Only a non-empty configured context is applied; otherwise the new RequestContext is left
        // as constructed.
        if (!Strings.isEmpty(customisation.config().getContext())) {
            requestContext.setContext(customisation.config().getContext());
        }
    }

    private Profile getProfile() {
        KvProfile _profile = new KvProfile();
        _profile.setXXHProfile(customisation.profile().getXXhProfile());
        _profile.setXHProfile(customisation.profile().getXhProfile());
        _profile.setHProfile(customisation.profile().getHProfile());
        _profile.setMProfile(customisation.profile().getMProfile());
        _profile.setLProfile(customisation.profile().getLProfile());
        // Must follow the five setters, since setProfile picks one of the stored strings using
        // checks on this context.
        _profile.setProfile(this);
        return _profile;
    }

    private String getDirPath() {
        // Absolute internal files directory with a trailing slash, so a file name can be appended
        // directly.
        return new StringBuilder(getFilesDir().getAbsolutePath()).append("/").toString();
    }

    /**
     * Reshapes Arabic words on SDK versions up to 11, where the platform does not join them.
     *
     * @param aString the arabic string to reshape.
     * @return the re-shaped arabic String.
     */
    public String transformWord(String aString) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // If the transformer throws, the original string is returned unchanged.
                aString = arabicWordTransformer.transform(aString);
            } catch (ArabicWordTransformerException ex) {
                //do nothing
            }
        }
        return aString;
    }

    public boolean isRTL() {
        // True only for Arabic; anything that falls back to EN counts as left-to-right.
        return getlanguage().equals(Language.AR);
    }

    public Language getlanguage() {
        Language language;
        try {
            if (customisation.config().isMultiLanguageEnabled()) {
                // The saved setting is uppercased to match the enum name, e.g. "ar" becomes
                // Language.AR; an unknown name or a null setting throws and ends up as EN below.
                language = Language.valueOf(getSettingManager().getLanguage().toUpperCase());
            } else {
                language = customisation.config().getDefualtLanguage();
            }
        } catch (Exception ex) {
            language = Language.EN;
        }
        return language;
    }

    public Typeface getFont() {
        return font;
    }

    public Typeface getBodyFont() {
        return bodyFont;
    }

    public String getHostUrl() {
        return getCustomisation().config().getHostUrl();
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public ConnectionReciever getConnectionReciever() {
        return connectionReciever;
    }

    public SettingManager getSettingManager() {
        return settingManager;
    }

    public KvMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public FavoriteCahceManager getFavoriteCacheManager() {
        return favoriteCahceManager;
    }

    public ShareDataModel getShareDataModel() {
        return shareDataModel;
    }

    public RegisterNotification getRegisterNotification() {
        return registerNotification;
    }

    /**
     * Called first in onCreate with the application context; the result is kept and later returned
     * by getCustomisation.
     */
    protected abstract Customisation newCustomisation(Context aContext);


}
