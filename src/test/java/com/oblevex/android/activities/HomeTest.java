/*
 * Drives the home screen in Robolectric against the StandInServer that AppTestBase starts. A fresh
 * first run answers the language dialog, and the test launches the restart intent itself. The
 * channel strip, item rows and thumbnails are then read back from the view tree. Every assertion
 * on loaded data comes after startHome or waitFor, because items and images reach the main looper
 * from background threads. The first-run analytics hit is counted across two launches to show the
 * saved flag is honoured.
 */
package com.oblevex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.oblevex.android.R;
import com.oblevex.android.mobile.alsabil.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The first run's language choice and the home screen: channel strip, items, channel tap,
 * and the first-run flag.
 */
public class HomeTest extends AppTestBase {

    /**
     * Compared as a whole string against EasyTracker.HITS, so any change to its category, action
     * or trailing value breaks the count below.
     */
    private static final String FIRST_RUN = "event Application Launch/Application First Run//10";

    @Test
    public void firstRunChoosesArabicAndRestartsRightToLeft() throws Exception {
        // Sent before the launch so the activity's connectivity receiver is handed the current
        // state, as on a device.
        connectivityBroadcast();
        ChannelsActivity _first = (ChannelsActivity) launch(new Intent(app(), ChannelsActivity.class));
        // No language is saved in this test, so the launch shows the language dialog;
        // getLatestAlertDialog returns that dialog.
        AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.language_option),
                ((TextView) _dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals(3, _dialog.getListView().getAdapter().getCount());
        // Row 0 is the choice that saves "ar", as the next assertion checks.
        shadowOf(_dialog).clickOnItem(0);
        assertEquals("ar", app().getSettingManager().getLanguage());

        // The choice starts a new, cleared task instead of recreating in place; Robolectric only
        // records that intent, so the test launches it itself.
        Intent _restart = shadowOf(_first).getNextStartedActivity();
        assertEquals(ChannelsActivity.class.getName(), _restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, _restart.getFlags());
        ChannelsActivity _home = (ChannelsActivity) launch(_restart);
        waitFor("News items", () -> texts(_home).contains("Markets rally as oil prices fall"));
        // The strip order here is the reverse of the one the English home shows. Channel.getTitle
        // stays unchanged, while the row drawn for position 2 shows the Arabic label.
        assertEquals(List.of("Culture", "Sport", "News"), strip(_home));
        assertEquals("أخبار", stripText(_home, 2));
        // The restarted activity's resources carry the right-to-left layout direction, not only
        // the saved code.
        assertEquals(View.LAYOUT_DIRECTION_RTL, _home.getResources().getConfiguration().getLayoutDirection());
    }

    @Test
    public void homeShowsChannelsAndItemsAndKeepsSavedOrderAndVisibility() throws Exception {
        // Cleared first so the first-run count at the end covers only this test's two launches.
        EasyTracker.HITS.clear();
        ChannelsActivity _home = startHome();
        assertEquals(List.of("News", "Sport", "Culture"), strip(_home));
        List<String> _texts = texts(_home);
        assertTrue(_texts.containsAll(List.of("Markets rally as oil prices fall", "Staff reporter", "2 January 2024 07:00")));
        View _row = row(_home, 0);
        // The row must be an on-screen child, since the fetched bitmap is set on the view that
        // asked for it.
        waitFor("thumbnail", () -> ((ImageView) _row.findViewById(R.id.thumbnail)).getDrawable() != null);
        assertEquals(View.VISIBLE, _row.findViewById(R.id.item_tags).getVisibility());
        assertEquals(View.GONE, _row.findViewById(R.id.rewardisment).getVisibility());

        // Tapping position 2 (Culture) waits for one of its items; that item's row then shows the
        // rewardisment view, which News hid.
        channel(_home, 2, "Festival de jazz en plein air");
        assertEquals(View.VISIBLE, row(_home, 0).findViewById(R.id.rewardisment).getVisibility());

        // The next start counts no second first run (SettingsAndChannelsTest has the saved order).
        ChannelsActivity _again = (ChannelsActivity) launch(new Intent(app(), ChannelsActivity.class));
        waitFor("News items", () -> texts(_again).contains("Markets rally as oil prices fall"));
        // Exactly one, so the second launch read the saved first-run flag and sent no new hit.
        assertEquals(1, Collections.frequency(new ArrayList<String>(EasyTracker.HITS), FIRST_RUN));
    }

    /** A reused row drops the video look and the old thumbnail, and a late thumbnail stays off it. */
    @Test
    public void reusedRowShowsOnlyItsOwnItem() throws Exception {
        ChannelsActivity _home = startHome();
        // The KvListView wraps the real ListView, which is found by its inner id.
        ListView _list = (ListView) _home.findViewById(R.id.channelItems_listview).findViewById(R.id.custom_listview);
        // Position 1 is Sport, whose two items are one photo (row 0) and one video (row 1).
        tap((AdapterView<?>) _home.findViewById(R.id.horizontal_listview), 1);
        _list.setVisibility(View.GONE); // no layout, so only the binds below fetch thumbnails
        // Once hidden, the list lays out no rows, so only the explicit getView calls below start
        // thumbnail fetches and can be blamed for what lands on _row.
        waitFor("Sport items", () -> _list.getAdapter().getCount() == 2);
        View _row = _list.getAdapter().getView(1, null, _list);
        waitFor("video thumbnail", () -> bitmap(_row) != null);
        Bitmap _video = bitmap(_row);
        // The width a fresh photo row gives its thumbnail frame, used to show that rebinding
        // resets the video sizing.
        int _width = _list.getAdapter().getView(0, null, _list).findViewById(R.id.item_thumbnail).getLayoutParams().width;

        // Rebinding the video row to the photo item must clear the bitmap, the video icon and the
        // width at once.
        _list.getAdapter().getView(0, _row, _list);
        assertNull(bitmap(_row));
        assertEquals(View.GONE, _row.findViewById(R.id.video_icon).getVisibility());
        assertEquals(_width, _row.findViewById(R.id.item_thumbnail).getLayoutParams().width);
        // Bound back to the video while the photo fetch from the previous bind may still be
        // pending.
        _list.getAdapter().getView(1, _row, _list);
        waitFor("photo thumbnail", () -> bitmap(_list.getAdapter().getView(0, null, _list)) != null);
        // Gives any late photo delivery time to land before the check.
        idle();
        // assertSame demands the very bitmap seen before, so the photo fetched for the earlier
        // bind never reached this row.
        assertSame(_video, bitmap(_row));
    }

    private static String stripText(ChannelsActivity aHome, int aPosition) {
        AdapterView<?> _strip = (AdapterView<?>) aHome.findViewById(R.id.horizontal_listview);
        // A fresh view from the adapter works whether or not the strip has been laid out.
        View _view = _strip.getAdapter().getView(aPosition, null, _strip);
        return ((TextView) _view.findViewById(R.id.title)).getText().toString();
    }

    /** The row on screen, so the thumbnail fetched for it shows. */
    private static View row(ChannelsActivity aHome, int aPosition) {
        ListView _list = (ListView) aHome.findViewById(R.id.channelItems_listview).findViewById(R.id.custom_listview);
        // getChildAt counts from the first row on screen and gives null before layout, hence the
        // assertion.
        View _row = _list.getChildAt(aPosition);
        assertNotNull("row " + aPosition + " laid out", _row);
        return _row;
    }
}
