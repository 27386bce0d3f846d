/*
 * Covers the settings screen, channel management and how the home screen applies saved channel
 * order, visibility and offline copies, plus push registration. Tests write state through
 * SettingManager and shared preferences, drive the screens, then read the outcome back from the
 * same managers, from the files dir or from the server's list of registered devices. GCM work runs
 * by building GCMIntentService from the service intent most recently started. Channel reordering
 * uses real touch events after a manual measure and layout.
 */
package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.oblevex.android.activities.ChannelsActivity;
import com.oblevex.android.activities.ChannelsSettingActivity;
import com.oblevex.android.activities.MainActivity;
import com.oblevex.android.activities.SettingActivity;
import com.oblevex.android.cache.SettingManager;
import com.oblevex.android.notification.GCMIntentService;
import com.oblevex.android.notification.ServerUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * Settings, channel management with the home's channel rules, push notifications
 * and the switch to local loading offline.
 */
public class SettingsAndChannelsTest extends AppTestBase {

    @Test
    public void settingsClearAccountsChooseLanguageAndShowVersion() throws Exception {
        ChannelsActivity _home = startHome();
        // The preferences are filled before settings opens, so the screen shows the account name
        // and has sessions to clear.
        prefs("settings").edit().putString("username", "reader").commit();
        prefs("twitter_session").edit().putString("token", "t").commit();
        prefs("facebook_session").edit().putString("token", "f").commit();
        Activity _settings = menu(_home, R.id.settings);
        assertEquals(SettingActivity.class, _settings.getClass());
        List<String> _texts = texts(_settings);
        assertTrue(_texts.toString(), _texts.contains("Clear account (reader)"));
        assertTrue(_texts.toString(), _texts.contains("Version 1"));

        _settings.findViewById(R.id.clear_account_option).performClick();
        assertNull(app().getSettingManager().getUsername());
        _settings.findViewById(R.id.clear_twitter_option).performClick();
        _settings.findViewById(R.id.clear_facebook_option).performClick();
        assertTrue(prefs("twitter_session").getAll().isEmpty() && prefs("facebook_session").getAll().isEmpty());

        _settings.findViewById(R.id.language_option).performClick();
        // Item 2 of the language dialog sets "fr"; choosing a language restarts the home screen.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("fr", app().getSettingManager().getLanguage());
        assertEquals(ChannelsActivity.class.getName(), started(_settings).getComponent().getClassName());
    }

    @Test
    public void restoreWipesDocumentsFavouritesAndSettings() throws Exception {
        ChannelsActivity _home = startHome();
        Activity _settings = menu(_home, R.id.settings);
        File _documents = new File(app().getFilesDir(), "documents");
        // saveChannel stores a channel under the documents dir, so restore has files to remove.
        saveChannel("/channels/news/items");
        assertTrue(_documents.exists());
        _settings.findViewById(R.id.restore_option).performClick();
        // yes() confirms the restore dialog.
        yes();
        assertFalse(_documents.exists());
        assertTrue(app().getFavoriteCacheManager().isEmpty());
        assertNull(app().getSettingManager().getLanguage());
        // After a restore the ordered channels are an empty list, not null.
        assertEquals(new ArrayList<String>(), app().getSettingManager().getOrderedChannels());
        assertEquals(ChannelsActivity.class.getName(), started(_settings).getComponent().getClassName());
    }

    /** Channel management, then offline loading: the offline home reads the channel copied for offline use. */
    @Test
    public void channelSettingsHideCopyAndReorderThenHomeFollowsOffline() throws Exception {
        Activity _channelsSettings = channelSettings(startHome());
        ListView _list = (ListView) _channelsSettings.findViewById(R.id.channel_list_holder);
        // The three server channels are, in order, News, Sport and Culture.
        waitFor("channel rows", () -> _list.getAdapter() != null && _list.getAdapter().getCount() == 3);
        // Row 1 (Sport) is hidden, row 2 (Culture) is marked for offline copy, and News is dragged
        // from row 0 to row 2, giving Sport, Culture, News.
        toggle(_list, 1, R.id.channel_visible);
        toggle(_list, 2, R.id.channel_caching);
        drag(_list, 0, 2);
        assertEquals(Arrays.asList("Sport", "Culture", "News"), rowTexts(_list));

        // Back saves the choices: the only cached entry is Culture, and the home screen is started
        // again.
        _channelsSettings.onBackPressed();
        SettingManager _settings = app().getSettingManager();
        assertEquals(Arrays.asList("Culture;;/channels/culture/items;;Culture"), _settings.getCachedChannels());
        Activity _home = next(_channelsSettings);
        assertEquals(ChannelsActivity.class, _home.getClass());
        // Sport is hidden, so the strip shows Culture and then News in the saved order.
        waitFor("rebuilt strip", () -> strip(_home).equals(Arrays.asList("Culture", "News")));
        // The manifests dir appears once the offline copy of Culture has been written.
        waitFor("offline copy", () -> new File(app().getFilesDir(), "documents/manifests").list() != null);

        // An article opened and closed: the home, in front again, follows connectivity.
        tap(rows(_home, R.id.channelItems_listview, 1), 0);
        // The manual pause and resume calls leave home in front again after the article, so home
        // reacts to the connectivity change that follows.
        Instrumentation _lifecycle = new Instrumentation();
        _lifecycle.callActivityOnPause(_home);
        Activity _article = follow(_home);
        _lifecycle.callActivityOnPause(_article);
        _lifecycle.callActivityOnResume(_home);
        setOnline(false);
        // Offline, only Culture, the copied channel, stays in the strip.
        waitFor("local strip", () -> strip(_home).equals(Arrays.asList("Culture")));
        waitFor("local items", () -> texts(_home).contains("Festival de jazz en plein air"));
        assertEquals(_home.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
    }

    /** Mend: after an offline start the channel settings load the channels once online. */
    @Test
    public void channelSettingsAfterAnOfflineStart() throws Exception {
        // A cached Sport channel and its saved data let the offline home show Sport.
        app().getSettingManager().saveCachedChannels(new ArrayList<String>(Arrays.asList("Sport;;/channels/sport/items;;Sport")));
        saveChannel("/channels/sport/items");
        setOnline(false);
        ChannelsActivity _home = startHome();
        assertEquals(Arrays.asList("Sport"), strip(_home));
        Activity _channelsSettings = channelSettings(_home);
        // The device comes online only after channel settings opened, so the list must load then.
        setOnline(true);
        ListView _list = (ListView) _channelsSettings.findViewById(R.id.channel_list_holder);
        waitFor("channel rows", () -> _list.getAdapter() != null);
        // The server's own order, since no order has been saved.
        assertEquals(Arrays.asList("News", "Sport", "Culture"), rowTexts(_list));
    }

    /** Saved order: channels missing from it are dropped, stale names skipped; hidden and _main never show. */
    @Test
    public void homeAppliesSavedOrderAndVisibility() throws Exception {
        SettingManager _settings = app().getSettingManager();
        _settings.setFirstTimeDone(true);
        // Trace: "Gone" matches no channel and is skipped, "hidden" never shows, and Sport is
        // visible but missing from the order, so it is dropped; the result is Culture, News.
        _settings.saveOrderedChannels(new ArrayList<String>(Arrays.asList("Culture", "Gone", "hidden", "News")));
        _settings.saveVisibleChannels(new ArrayList<String>(Arrays.asList("News", "Culture", "Sport", "hidden")));
        assertEquals(Arrays.asList("Culture", "News"), strip(startHome()));
    }

    @Test
    public void pushRegistersReceivesAndUnregisters() throws Exception {
        ChannelsActivity _home = startHome();
        String _package = app().getPackageName();
        runGcmService();
        // The registration is listed under the app's package followed by the sender prefix.
        waitFor("server registration", () -> devices().contains(_package + "/standin-alsabil-sender-"));
        // The registration also carries the subscribed channel list, ["news"].
        assertTrue(devices().contains("[\"news\"]"));

        // A RECEIVE broadcast with a payload makes the app start the service again, which
        // runGcmService then runs.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(_package)
                .putExtra("payload", "Cup final tonight"));
        runGcmService();
        NotificationManager _manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", () -> Shadows.shadowOf(_manager).size() == 1);
        Notification _notification = Shadows.shadowOf(_manager).getAllNotifications().get(0);
        // The notification's title is the payload, and tapping it opens MainActivity.
        assertEquals("Cup final tonight", String.valueOf(_notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(_notification.contentIntent).getSavedIntent().getComponent().getClassName());

        Activity _settings = menu(_home, R.id.settings);
        CheckBox _push = (CheckBox) _settings.findViewById(R.id.notification).findViewById(R.id.checkbox);
        // AsyncTask runnables are collected instead of run. The package is still listed after the
        // uncheck, which shows that unregistering did not happen on the UI thread; the tasks then
        // run on real threads.
        List<Runnable> _background = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(_background::add);
        _push.setChecked(false);
        assertTrue("unregistered on the UI thread", devices().contains(_package));
        _background.forEach(aTask -> new Thread(aTask).start());
        waitFor("server unregistration", () -> !devices().contains(_package));
        assertFalse(app().getSettingManager().isNotificationEnabled());
    }

    /** A registration that finds the server down is retried; any context of the app will do. */
    @Test
    public void pushRegistrationRetriesUntilTheServerAnswers() throws Exception {
        int _port = new URL(server.url()).getPort();
        server.stop();
        Context _context = new ContextWrapper(app());
        boolean[] _registered = new boolean[1];
        // register blocks while retrying, so it runs on its own thread; the array carries its
        // result out of the lambda.
        Thread _register = new Thread(() -> _registered[0] = ServerUtilities.register(_context, "late"));
        _register.start();
        // The server stays down for one second so the first attempts fail before it restarts.
        Thread.sleep(1000);
        server = StandInServer.start(_port, new File("stubs/data"));
        _register.join();
        assertTrue(_registered[0] && devices().contains("/late"));
        // unregister is called directly here, and the listing is read right after it returns.
        ServerUtilities.unregister(_context, "late");
        assertFalse(devices().contains("/late"));
    }

    private static void runGcmService() throws InterruptedException {
        // idle() lets the service start queue before getNextStartedService reads it.
        idle();
        Intent _service = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), _service.getComponent().getClassName());
        // startCommand runs with flags 0 and start id 1.
        Robolectric.buildService(GCMIntentService.class, _service).create().startCommand(0, 1);
    }

    private static String devices() {
        try {
            // Reads the server's listing of registered devices; an IOException becomes an
            // AssertionError so the test fails with its cause.
            return new String(new URL(server.url() + "/content/notifications/gcm").openStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException anExc) {
            throw new AssertionError(anExc);
        }
    }

    private static Activity channelSettings(ChannelsActivity aHome) throws Exception {
        Activity _settings = menu(aHome, R.id.settings);
        _settings.findViewById(R.id.channel_option).performClick();
        Activity _channels = next(_settings);
        assertEquals(ChannelsSettingActivity.class, _channels.getClass());
        return _channels;
    }

    private static android.content.SharedPreferences prefs(String aName) {
        return app().getSharedPreferences(aName, Context.MODE_PRIVATE);
    }

    private static List<String> rowTexts(ListView aList) {
        List<String> _titles = new ArrayList<String>();
        for (int _i = 0; _i < aList.getAdapter().getCount(); _i++) {
            // Each name comes from a freshly built row view, so the result does not depend on
            // layout.
            _titles.add(String.valueOf(((android.widget.TextView) aList.getAdapter().getView(_i, null, aList)
                    .findViewById(R.id.channel_setting_name)).getText()));
        }
        return _titles;
    }

    private static void toggle(ListView aList, int aRow, int aButton) {
        ((ToggleButton) aList.getAdapter().getView(aRow, null, aList).findViewById(aButton)).performClick();
    }

    /** A long press on one row, a move onto another, and the lift. */
    private static void drag(ListView aList, int aFrom, int aTo) throws InterruptedException {
        // A 480×800 measure and layout create child views with real bounds, which touch() needs
        // for getChildAt and the row's coordinates.
        aList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        aList.layout(0, 0, 480, 800);
        touch(aList, MotionEvent.ACTION_DOWN, aFrom);
        // Advancing the main looper past the long-press timeout, plus 100 ms, starts the drag
        // before the move.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(aList, MotionEvent.ACTION_MOVE, aTo);
        touch(aList, MotionEvent.ACTION_UP, aTo);
    }

    private static void touch(ListView aList, int anAction, int aRow) {
        // Child indexes count from the first visible position, so the adapter row number is
        // shifted by it.
        View _row = aList.getChildAt(aRow - aList.getFirstVisiblePosition());
        long _now = SystemClock.uptimeMillis();
        // x is 10 and y is the vertical middle of the target row.
        aList.dispatchTouchEvent(MotionEvent.obtain(_now, _now, anAction, 10, (_row.getTop() + _row.getBottom()) / 2f, 0));
    }
}
