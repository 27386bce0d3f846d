package com.oblevex.android.mobile.alsabil;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.oblevex.android.activities.ChannelsActivity;
import com.oblevex.android.activities.MainActivity;
import com.oblevex.presenter.domain.Language;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start command: the stand-in server, then the app from its launcher intent, followed
 * from the splash to the home screen, whose visible texts are printed.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithStandInChannelsAndItems() throws Exception {
        ChannelsActivity _activity = startHome();

        List<String> _texts = new ArrayList<String>();
        StringBuilder _screen = new StringBuilder();
        // _texts feeds the checks below; _screen is only printed.
        collect(_activity.getWindow().getDecorView(), _texts, _screen);
        System.out.println("=== " + _activity.getClass().getSimpleName() + " ===");
        System.out.print(_screen);

        Set<String> _channelTitles = new HashSet<String>();
        Set<String> _itemTitles = new HashSet<String>();
        for (JsonNode _channel : get("/channels")) {
            _channelTitles.add(_channel.get("title").getTextValue());
            if (_channel.has("localizedTitle")) {
                // The English localized title also counts, so the screen may show either form of a
                // channel's name.
                _channelTitles.add(_channel.get("localizedTitle").path(Language.EN.getCode()).getTextValue());
            }
            // A channel link is a server path such as /channels/{key}/items, which get resolves
            // under /content.
            for (JsonNode _item : get(_channel.get("link").getTextValue())) {
                _itemTitles.add(_item.get("title").getTextValue());
            }
        }
        assertTrue("no channel title of the stand-in on screen", containsAny(_texts, _channelTitles));
        assertTrue("no item title of the stand-in on screen", containsAny(_texts, _itemTitles));
    }

    @Test
    public void splashClosedBeforeItsTimeOpensNothing() {
        ActivityController<MainActivity> _splash = Robolectric.buildActivity(MainActivity.class).setup();
        _splash.pause().stop().destroy();
        // Runs the main-looper tasks that fall due within the next 3 seconds, so that a delayed
        // start would have happened before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(Shadows.shadowOf(_splash.get()).getNextStartedActivity());
    }

    private static boolean containsAny(List<String> aTexts, Set<String> aWanted) {
        for (String _text : aTexts) {
            // Only exact matches count: a screen text that merely contains a title does not; an
            // empty list gives false.
            if (aWanted.contains(_text)) {
                return true;
            }
        }
        return false;
    }

    /** A JSON answer of the content stand-in, for a path or an absolute link. */
    private static JsonNode get(String aLink) throws IOException {
        // A link starting with http is used as given. A path such as /channels gets the server's
        // url plus /content in front.
        String _url = aLink.startsWith("http") ? aLink : server.url() + "/content" + aLink;
        return new ObjectMapper().readTree(new URL(_url));
    }
}
