package com.oblevex.android.mobile.alsabil;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblevex.android.activities.ChannelsActivity;
import com.oblevex.presenter.domain.Language;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Shared start for the job tests: the stand-in server, the app from its launcher to the home
 * screen, the main looper run while the server answers, and the texts a screen shows.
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
        return (NewsApplication) RuntimeEnvironment.getApplication();
    }

    /** The platform replays the current connectivity to new listeners; Robolectric does not. */
    protected static void connectivityBroadcast() {
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Launches the app (language chosen, online) and follows it to the home screen with its items. */
    protected static ChannelsActivity startHome() throws Exception {
        app().getSettingManager().saveLanguage(Language.EN.getCode());
        connectivityBroadcast();
        Intent _launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity _activity = launch(_launch);
        System.out.println("started " + _activity.getClass().getSimpleName());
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
    protected static Activity launch(Intent aIntent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(aIntent.getComponent().getClassName())
                .asSubclass(Activity.class), aIntent).setup().get();
    }

    /** The screen aActivity started last, launched, or null when it started none. */
    protected static Activity next(Activity aActivity) throws ClassNotFoundException {
        Intent _next = Shadows.shadowOf(aActivity).getNextStartedActivity();
        return _next == null || _next.getComponent() == null ? null : launch(_next);
    }

    /** Runs the main looper for a while, so answers posted by background threads arrive. */
    protected static void idle() throws InterruptedException {
        for (int _i = 0; _i < 4; _i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    protected static void waitFor(String aWhat, BooleanSupplier aCondition) throws InterruptedException {
        long _deadline = System.currentTimeMillis() + 15000;
        while (!aCondition.getAsBoolean()) {
            if (System.currentTimeMillis() > _deadline) {
                throw new AssertionError("timed out waiting for " + aWhat);
            }
            idle();
        }
    }

    /** The texts the screen shows, list rows included. */
    protected static List<String> texts(Activity aActivity) {
        List<String> _texts = new ArrayList<String>();
        collect(aActivity.getWindow().getDecorView(), _texts, null);
        return _texts;
    }

    /**
     * Collects the texts of the visible views under aView and, when aScreen is given, writes them
     * indented, listing each list's rows. Returns the number of non-empty lists found.
     */
    protected static int collect(View aView, List<String> aTexts, StringBuilder aScreen) {
        if (aView.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int _lists = 0;
        if (aView instanceof TextView) {
            CharSequence _text = ((TextView) aView).getText();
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
            if (_count > 0) {
                _lists++;
            }
            if (aScreen != null) {
                aScreen.append("  [list of ").append(_count).append(" rows]\n");
            }
            for (int _i = 0; _i < _count; _i++) {
                List<String> _rowTexts = new ArrayList<String>();
                collect(_adapter.getView(_i, null, _list), _rowTexts, null);
                aTexts.addAll(_rowTexts);
                if (aScreen != null) {
                    aScreen.append("    ").append(_i + 1).append(". ").append(String.join(" | ", _rowTexts)).append('\n');
                }
            }
        } else if (aView instanceof ViewGroup) {
            ViewGroup _group = (ViewGroup) aView;
            for (int _i = 0; _i < _group.getChildCount(); _i++) {
                _lists += collect(_group.getChildAt(_i), aTexts, aScreen);
            }
        }
        return _lists;
    }
}
