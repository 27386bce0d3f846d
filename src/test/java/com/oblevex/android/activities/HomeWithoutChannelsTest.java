/*
 * Runs home against a StandInServer whose channel list is empty, built once for the class from a
 * temporary copy of the stub data. The new server's URL goes into the system property the app
 * reads, overriding the one from AppTestBase's server, which JUnit starts first. The single test
 * waits for the no-content text, checks that the list is hidden, and then replays a configuration
 * change with no channel selected.
 */
package com.oblevex.android.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblevex.android.R;
import com.oblevex.android.mobile.alsabil.AppTestBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * Home when the content server has no channels: the list says there is no content.
 */
public class HomeWithoutChannelsTest extends AppTestBase {

    private static StandInServer empty;

    @BeforeClass
    public static void startEmptyServer() throws Exception {
        Path _data = Files.createTempDirectory("no-channels");
        Path _stubs = new File("stubs/data").toPath();
        // Files.walk lists a directory before its contents, so each directory exists before files
        // are copied into it.
        try (Stream<Path> _files = Files.walk(_stubs)) {
            for (Path _file : (Iterable<Path>) _files::iterator) {
                Path _copy = _data.resolve(_stubs.relativize(_file).toString());
                if (Files.isDirectory(_file)) {
                    Files.createDirectories(_copy);
                } else {
                    Files.copy(_file, _copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Overwrites only the channel list in the copy, keeping every other stub file the app may
        // ask for.
        Files.writeString(_data.resolve("content/channels.json"), "[]");
        empty = StandInServer.start(0, _data.toFile());
        System.setProperty(StandInServer.URL_PROPERTY, empty.url());
    }

    @AfterClass
    public static void stopEmptyServer() {
        empty.stop();
    }

    @Test
    public void homeWithNoChannelsSaysNoContent() throws Exception {
        // A saved language skips the first-run dialog, so the launch goes straight to loading
        // channels.
        app().getSettingManager().saveLanguage("en");
        connectivityBroadcast();
        ChannelsActivity _home = (ChannelsActivity) launch(new Intent(app(), ChannelsActivity.class));
        String _noContent = app().getString(R.string.noContent);
        waitFor("noContent", () -> texts(_home).contains(_noContent));
        // Not VISIBLE accepts either GONE or INVISIBLE.
        assertTrue(_home.findViewById(R.id.custom_listview).getVisibility() != View.VISIBLE);
        // Turned with no channel selected: the bundled banner shows.
        _home.onConfigurationChanged(_home.getResources().getConfiguration());
        assertTrue(((ViewGroup) _home.findViewById(R.id.banner_webview)).getChildAt(0) instanceof WebView);
    }
}
