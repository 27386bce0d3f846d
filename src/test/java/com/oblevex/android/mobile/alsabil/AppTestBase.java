/*
 * Common base for the Robolectric tests: a StandInServer per test class, access to the running
 * NewsApplication, and helpers that launch activities and follow the intents they start.
 * Background work answers through the main looper, which Robolectric runs only when told to. So
 * every helper that waits calls idle in a loop until its condition holds or a deadline passes: 15
 * s in waitFor, 30 s in startHome. Screen contents are read by walking the visible view tree with
 * collect. Collect renders every adapter row through getView, so rows off screen are counted too.
 * Intents are consumed as they are followed, so each started screen is launched once.
 */
package com.oblevex.android.mobile.alsabil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevex.android.activities.ChannelsActivity;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.rpc.GotSaved;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared start for the job tests: the stand-in server, the app from its launcher to the home
 * screen, the main looper run while the server answers, the texts a screen shows, and what a
 * user does: tap a row or channel, answer a dialog, follow the screen a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static NewsApplication app() {
        // The cast holds only when the configured application is a NewsApplication or a subclass,
        // such as SingleLanguageApplication.
        return (NewsApplication) RuntimeEnvironment.getApplication();
    }

    /** The platform replays the current connectivity to new listeners; Robolectric does not. */
    protected static void connectivityBroadcast() {
        // Sticky, so receivers that register later still get it at registration.
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Takes the device off or on line, as the platform tells the app. */
    protected static void setOnline(boolean anOnline) {
        ConnectivityManager _manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network means online; a null active network means offline. The
        // broadcast then tells the app either way.
        Shadows.shadowOf(_manager).setActiveNetworkInfo(anOnline ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        connectivityBroadcast();
    }

    /** Launches the app (language chosen, online) and follows it to the home screen with its items. */
    protected static ChannelsActivity startHome() throws Exception {
        // A saved language skips the first-run dialog, which this loop has no way to answer.
        app().getSettingManager().saveLanguage(Language.EN.getCode());
        connectivityBroadcast();
        // The launcher intent opens whatever screen the manifest marks, which may come before
        // home; the loop below follows each screen to the next.
        Intent _launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity _activity = launch(_launch);
        System.out.println("started " + _activity.getClass().getSimpleName());
        // Each pass idles and then launches whatever the current screen started. It returns only
        // on a ChannelsActivity showing at least two non-empty lists (strip and items) that starts
        // nothing more during one further idle. For example, launcher screen, then home with strip
        // only (1 list, keep waiting), then home with items (2 lists, check for a late start,
        // return).
        long _deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < _deadline) {
            idle();
            Activity _next = next(_activity);
            if (_next != null) {
                _activity = _next;
                System.out.println("started " + _activity.getClass().getSimpleName());
            } else if (_activity instanceof ChannelsActivity
                    && collect(_activity.getWindow().getDecorView(), new ArrayList<String>(), null) >= 2) {
                idle();
                if (Shadows.shadowOf(_activity).peekNextStartedActivity() == null) {
                    return (ChannelsActivity) _activity;
                }
            }
        }
        throw new AssertionError("home screen not reached, last screen " + _activity.getClass().getSimpleName());
    }

    /** Builds, creates, starts and resumes the activity an intent names. */
    protected static Activity launch(Intent aIntent) {
        try {
            // setup runs create, start, postCreate, resume and visible, so views are attached and
            // measured.
            return Robolectric.buildActivity(Class.forName(aIntent.getComponent().getClassName())
                    .asSubclass(Activity.class), aIntent).setup().get();
        } catch (ClassNotFoundException anExc) {
            throw new AssertionError(anExc);
        }
    }

    /**
     * The screen aActivity started last (an implicit intent resolved as the platform would),
     * launched, or null when it started none of the app's screens.
     */
    protected static Activity next(Activity aActivity) {
        // getNextStartedActivity removes the intent, so a second call for the same screen returns
        // the one started after it.
        Intent _next = Shadows.shadowOf(aActivity).getNextStartedActivity();
        if (_next != null && _next.getComponent() == null) {
            ResolveInfo _info = app().getPackageManager().resolveActivity(_next, 0);
            // An implicit intent no app screen resolves becomes null, so it is dropped rather than
            // launched.
            _next = _info == null ? null : new Intent(_next).setClassName(_info.activityInfo.packageName, _info.activityInfo.name);
        }
        return _next == null ? null : launch(_next);
    }

    /** The screen aActivity starts next, waited for and launched. */
    protected static Activity follow(Activity aActivity) throws InterruptedException {
        Activity[] _next = new Activity[1];
        // The one-element array lets the lambda keep the launched activity; since next consumes
        // the intent, the activity from the passing call is the only one returned.
        waitFor(aActivity.getClass().getSimpleName() + " to start a screen", () -> (_next[0] = next(aActivity)) != null);
        return _next[0];
    }

    /** Chooses an options-menu entry and returns the screen it opens. */
    protected static Activity menu(Activity aActivity, int anId) throws InterruptedException {
        // Only the item id is set, so the screen's handler can branch on nothing else.
        aActivity.onOptionsItemSelected(new RoboMenuItem(anId));
        return follow(aActivity);
    }

    /** Taps row aRow of the home's item list: the article reader. */
    protected static Activity article(Activity aHome, int aRow) throws InterruptedException {
        // Waits for aRow + 1 rows so the row tapped exists; row 0 needs one row.
        tap(rows(aHome, R.id.channelItems_listview, aRow + 1), aRow);
        return follow(aHome);
    }

    /** The "n/m" footer of an article or favourite reader. */
    protected static String footer(Activity aReader) {
        return ((TextView) aReader.findViewById(com.oblevex.android.R.id.detailed_item_number)).getText().toString();
    }

    /** The bitmap a list row's thumbnail shows, or null. */
    protected static Bitmap bitmap(View aRow) {
        Drawable _image = ((ImageView) aRow.findViewById(com.oblevex.android.R.id.thumbnail)).getDrawable();
        // The cast assumes thumbnails are set as BitmapDrawables.
        return _image == null ? null : ((BitmapDrawable) _image).getBitmap();
    }

    /** The intent aActivity starts next, waited for. */
    protected static Intent started(Activity aActivity) throws InterruptedException {
        // peek leaves the intent in place while waiting, and the get below removes it once.
        waitFor("a started activity", () -> Shadows.shadowOf(aActivity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(aActivity).getNextStartedActivity();
    }

    /** Runs the main looper for a while, so answers posted by background threads arrive. */
    protected static void idle() throws InterruptedException {
        // Four rounds, each moving the looper clock 100 ms and then sleeping 50 ms of real time so
        // background threads can post. One call advances 400 ms of looper time and sleeps about
        // 200 ms.
        for (int _i = 0; _i < 4; _i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    protected static void waitFor(String aWhat, BooleanSupplier aCondition) throws InterruptedException {
        long _deadline = System.currentTimeMillis() + 15000;
        // The condition is tested before any idle, so one that already holds returns at once. The
        // deadline is checked only between idles, so a wait can run about one idle past 15 s.
        while (!aCondition.getAsBoolean()) {
            if (System.currentTimeMillis() > _deadline) {
                throw new AssertionError("timed out waiting for " + aWhat);
            }
            idle();
        }
    }

    /** The texts the screen shows, list rows included. */
    protected static List<String> texts(Activity aActivity) {
        return texts(aActivity.getWindow().getDecorView());
    }

    protected static List<String> texts(View aView) {
        List<String> _texts = new ArrayList<String>();
        collect(aView, _texts, null);
        return _texts;
    }

    /** The views of a type under aView, in layout order. */
    protected static <T> List<T> views(View aView, Class<T> aType) {
        List<T> _found = new ArrayList<T>();
        // Pre-order: a view comes before its descendants, which gives layout order.
        if (aType.isInstance(aView)) {
            _found.add(aType.cast(aView));
        }
        // A non-group view fails the instanceof test on the first pass and adds no children.
        for (int _i = 0; aView instanceof ViewGroup && _i < ((ViewGroup) aView).getChildCount(); _i++) {
            _found.addAll(views(((ViewGroup) aView).getChildAt(_i), aType));
        }
        return _found;
    }

    protected static <T> List<T> views(Activity aActivity, Class<T> aType) {
        return views(aActivity.getWindow().getDecorView(), aType);
    }

    /** The list inside the KvListView with that id, once it has at least aRows rows. */
    protected static ListView rows(Activity aActivity, int aKvListId, int aRows) throws InterruptedException {
        ListView _list = (ListView) aActivity.findViewById(aKvListId).findViewById(R.id.custom_listview);
        // The adapter is null until the list is first filled, so the null check comes first.
        waitFor(aRows + " rows", () -> _list.getAdapter() != null && _list.getAdapter().getCount() >= aRows);
        return _list;
    }

    /** Taps the row at aPosition as a user does. */
    protected static void tap(AdapterView<?> aList, int aPosition) {
        // Taps with a freshly built row and the adapter's item id, so this works on lists that are
        // hidden or not laid out.
        aList.performItemClick(aList.getAdapter().getView(aPosition, null, aList), aPosition, aList.getItemIdAtPosition(aPosition));
    }

    /** The home's channel titles, in strip order. */
    protected static List<String> strip(Activity aHome) {
        AdapterView<?> _strip = (AdapterView<?>) aHome.findViewById(R.id.horizontal_listview);
        List<String> _titles = new ArrayList<String>();
        // A strip with no adapter yet gives an empty list; each item is assumed to be a Channel.
        for (int _i = 0; _strip.getAdapter() != null && _i < _strip.getAdapter().getCount(); _i++) {
            _titles.add(((Channel) _strip.getAdapter().getItem(_i)).getTitle());
        }
        return _titles;
    }

    /** Taps the channel at aPosition of the home's strip and waits for one of its items. */
    protected static void channel(Activity aHome, int aPosition, String anItemTitle) throws InterruptedException {
        tap((AdapterView<?>) aHome.findViewById(R.id.horizontal_listview), aPosition);
        waitFor(anItemTitle, () -> texts(aHome).contains(anItemTitle));
    }

    /** An offline copy of the channel at aLink, as BaseActivity has it made. */
    protected static Channel saveChannel(String aLink) throws InterruptedException {
        Channel _channel = new Channel();
        _channel.setLink(aLink);
        boolean[] _saved = new boolean[1];
        // onFail leaves the flag false, so a failed save surfaces as the 15 s timeout.
        app().getAdapter().saveChannel(_channel, true, new GotSaved() {
            @Override
            public void onSave() {
                _saved[0] = true;
            }

            @Override
            public void onFail() {
            }
        }, app().getMessageHandler());
        waitFor("offline copy", () -> _saved[0]);
        return _channel;
    }

    /** The rows of a list dialog. */
    protected static List<String> items(AlertDialog aDialog) {
        List<String> _rows = new ArrayList<String>();
        for (int _i = 0; _i < aDialog.getListView().getAdapter().getCount(); _i++) {
            // Each row is its item's toString, not the view the dialog draws.
            _rows.add(aDialog.getListView().getAdapter().getItem(_i).toString());
        }
        return _rows;
    }

    /** Taps the positive button of the dialog shown last (its listener runs from the main looper). */
    protected static void yes() throws InterruptedException {
        // Needs a dialog to have been shown; the idle afterwards lets work posted by the listener
        // run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Collects the texts of the visible views under aView and, when aScreen is given, writes them
     * indented, listing each list's rows. Returns the number of non-empty lists found.
     */
    protected static int collect(View aView, List<String> aTexts, StringBuilder aScreen) {
        // A hidden view skips its whole subtree, lists included, so they neither add texts nor
        // count.
        if (aView.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int _lists = 0;
        if (aView instanceof TextView) {
            CharSequence _text = ((TextView) aView).getText();
            // Blank texts are dropped and the rest are trimmed.
            if (_text != null && _text.toString().trim().length() > 0) {
                aTexts.add(_text.toString().trim());
                if (aScreen != null) {
                    aScreen.append("  ").append(_text.toString().trim()).append('\n');
                }
            }
        } else if (aView instanceof AdapterView) {
            AdapterView<?> _list = (AdapterView<?>) aView;
            Adapter _adapter = _list.getAdapter();
            int _count = _adapter == null ? 0 : _adapter.getCount();
            // Only lists that have rows count toward the result. Lists inside rows are not
            // counted, since each row's own count is discarded.
            if (_count > 0) {
                _lists++;
            }
            if (aScreen != null) {
                aScreen.append("  [list of ").append(_count).append(" rows]\n");
            }
            for (int _i = 0; _i < _count; _i++) {
                List<String> _rowTexts = new ArrayList<String>();
                // Rows are fresh, unattached views from getView, so rows off screen are read too,
                // and the visibility check applies to each row's own views.
                collect(_adapter.getView(_i, null, _list), _rowTexts, null);
                aTexts.addAll(_rowTexts);
                if (aScreen != null) {
                    aScreen.append("    ").append(_i + 1).append(". ").append(String.join(" | ", _rowTexts)).append('\n');
                }
            }
        } else if (aView instanceof ViewGroup) {
            ViewGroup _group = (ViewGroup) aView;
            for (int _i = 0; _i < _group.getChildCount(); _i++) {
                // Group counts add up, so home's strip plus items list gives 2 for startHome.
                _lists += collect(_group.getChildAt(_i), aTexts, aScreen);
            }
        }
        return _lists;
    }
}
