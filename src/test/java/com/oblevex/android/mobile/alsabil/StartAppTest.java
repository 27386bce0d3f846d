package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/**
 * The start command (job A1): the stand-in server, then the app from its launcher intent, followed
 * from the splash to the home screen, whose visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launcherOpensHomeWithStandInChannelsAndItems() throws Exception {
        NewsApplication _app = (NewsApplication) RuntimeEnvironment.getApplication();
        // The first-run language choice, stored the way the language dialog stores it.
        _app.getSettingManager().saveLanguage(Language.EN.getCode());
        // The platform keeps the current connectivity as a sticky broadcast; Robolectric does not.
        _app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Intent _launch = _app.getPackageManager().getLaunchIntentForPackage(_app.getPackageName());
        assertNotNull("no launcher activity in the manifest", _launch);
        Activity _activity = Robolectric.buildActivity(Class.forName(_launch.getComponent().getClassName())
                .asSubclass(Activity.class), _launch).setup().get();
        System.out.println("started " + _activity.getClass().getSimpleName());

        // Runs the main looper (splash timer, server answers posted back) and follows every started
        // screen until the home screen shows its items.
        List<String> _texts = new ArrayList<String>();
        long _deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < _deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent _next = Shadows.shadowOf(_activity).getNextStartedActivity();
            if (_next != null) {
                _activity = Robolectric.buildActivity(Class.forName(_next.getComponent().getClassName())
                        .asSubclass(Activity.class), _next).setup().get();
                System.out.println("started " + _activity.getClass().getSimpleName());
            } else if (_activity instanceof ChannelsActivity) {
                _texts.clear();
                int _rows = collect(_activity.getWindow().getDecorView(), _texts, null);
                if (_rows >= 2) {
                    Thread.sleep(300);
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    if (Shadows.shadowOf(_activity).peekNextStartedActivity() == null) {
                        break;
                    }
                }
            }
            Thread.sleep(50);
        }
        assertEquals(ChannelsActivity.class, _activity.getClass());

        _texts.clear();
        StringBuilder _screen = new StringBuilder();
        collect(_activity.getWindow().getDecorView(), _texts, _screen);
        System.out.println("=== " + _activity.getClass().getSimpleName() + " ===");
        System.out.print(_screen);

        Set<String> _channelTitles = new HashSet<String>();
        Set<String> _itemTitles = new HashSet<String>();
        for (JsonNode _channel : get("/channels")) {
            _channelTitles.add(_channel.get("title").getTextValue());
            if (_channel.has("localizedTitle")) {
                _channelTitles.add(_channel.get("localizedTitle").path(Language.EN.getCode()).getTextValue());
            }
            for (JsonNode _item : get(_channel.get("link").getTextValue())) {
                _itemTitles.add(_item.get("title").getTextValue());
            }
        }
        assertTrue("no channel title of the stand-in on screen", containsAny(_texts, _channelTitles));
        assertTrue("no item title of the stand-in on screen", containsAny(_texts, _itemTitles));
    }

    /**
     * Collects the texts of the visible views under aView and, when aScreen is given, writes them
     * indented, listing each list's rows. Returns the number of non-empty lists found.
     */
    private static int collect(View aView, List<String> aTexts, StringBuilder aScreen) {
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

    private static boolean containsAny(List<String> aTexts, Set<String> aWanted) {
        for (String _text : aTexts) {
            if (aWanted.contains(_text)) {
                return true;
            }
        }
        return false;
    }

    /** A JSON answer of the content stand-in, for a path or an absolute link. */
    private static JsonNode get(String aLink) throws IOException {
        String _url = aLink.startsWith("http") ? aLink : server.url() + "/content" + aLink;
        return new ObjectMapper().readTree(new URL(_url));
    }
}
