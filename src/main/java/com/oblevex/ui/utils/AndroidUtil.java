/*
 * Gathers stateless helpers that each take a Context and call the platform directly. They cover a
 * locale switch for the default locale and the resources, a connectivity check, density buckets by
 * dpi range, reading a whole raw resource as text, an e-mail chooser and the package's version
 * name.
 */
package com.oblevex.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Scanner;

/**
 * Static helpers for locale, network, screen density, raw resources, e-mail and version.
 */
public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * Switches the default locale and the resources' configuration to the language code; a null
     * or empty code (no language chosen yet) changes nothing.
     */
    public static void localize(String aLanguageCode, Context aContext) {
        if (Strings.isEmpty(aLanguageCode)) {
            return;
        }
        Locale _locale = new Locale(aLanguageCode);
        // Locale.setDefault affects the whole process, not only this Context.
        Locale.setDefault(_locale);
        Resources _resources = aContext.getResources();
        // A copy is changed and then passed to updateConfiguration, instead of editing the live
        // configuration in place.
        Configuration _configuration = new Configuration(_resources.getConfiguration());
        _configuration.setLocale(_locale);
        _resources.updateConfiguration(_configuration, _resources.getDisplayMetrics());
    }

    public static boolean isNetworkAvailable(Context aContext) {
        ConnectivityManager _manager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo _info = _manager == null ? null : _manager.getActiveNetworkInfo();
        return _info != null && _info.isConnected();
    }

    public static boolean isLDPI(Context aContext) {
        return isDensity(aContext, 0, DisplayMetrics.DENSITY_LOW);
    }

    public static boolean isMDPI(Context aContext) {
        return isDensity(aContext, DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM);
    }

    public static boolean isHDPI(Context aContext) {
        return isDensity(aContext, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH);
    }

    public static boolean isXHDPI(Context aContext) {
        return isDensity(aContext, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH);
    }

    private static boolean isDensity(Context aContext, int anAbove, int aMax) {
        int _dpi = aContext.getResources().getDisplayMetrics().densityDpi;
        // Each bucket is the half-open range (above, max]. For example, 200 dpi lies between
        // medium 160 and high 240, so it is HDPI, while a density above 320 matches none of the
        // four.
        return _dpi > anAbove && _dpi <= aMax;
    }

    /**
     * The raw resource as UTF-8 text.
     */
    public static String readTextFromResource(Context aContext, int aRawId) {
        // The \A delimiter matches only at the start of the input, so next returns the whole
        // stream as one token; an empty resource has no token and gives "".
        Scanner _scanner = new Scanner(aContext.getResources().openRawResource(aRawId), "UTF-8").useDelimiter("\\A");
        try {
            return _scanner.hasNext() ? _scanner.next() : "";
        } finally {
            // Closing the scanner also closes the resource stream it wraps.
            _scanner.close();
        }
    }

    /**
     * Lets the user pick an e-mail app; an empty address leaves the recipient to the user.
     */
    public static void sendEmail(Activity anActivity, String aTo, String aSubject, String aBody, String aChooserTitle) {
        Intent _intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to apps that handle e-mail.
        _intent.setType("message/rfc822");
        if (!Strings.isEmpty(aTo)) {
            _intent.putExtra(Intent.EXTRA_EMAIL, new String[] {aTo});
        }
        _intent.putExtra(Intent.EXTRA_SUBJECT, aSubject);
        _intent.putExtra(Intent.EXTRA_TEXT, aBody);
        anActivity.startActivity(Intent.createChooser(_intent, aChooserTitle));
    }

    public static String getVersionName(Context aContext) {
        try {
            return aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // A failed lookup of the app's own package name is rethrown unchecked, so callers
            // never see a null version.
            throw new IllegalStateException(ex);
        }
    }
}
