package com.oblevex.android.mobile.alsabil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the job tests of settings, media and background behaviour do as the user: open a menu
 * entry, tap a list row, answer a dialog, and see what the app started.
 */
public abstract class ScreenTestBase extends AppTestBase {

    /** Chooses an options-menu entry and returns the screen it opens. */
    protected static Activity menu(Activity anActivity, int anId) throws Exception {
        anActivity.onOptionsItemSelected(new RoboMenuItem(anId));
        return next(anActivity);
    }

    /** The list of a KvListView, once it has rows. */
    protected static ListView rows(Activity anActivity, int aKvListId) throws InterruptedException {
        ListView _list = (ListView) anActivity.findViewById(aKvListId).findViewById(R.id.custom_listview);
        waitFor("rows", () -> _list.getAdapter() != null && _list.getAdapter().getCount() > 0);
        return _list;
    }

    protected static void tapRow(ListView aList, int aPosition) {
        aList.performItemClick(aList.getAdapter().getView(aPosition, null, aList), aPosition, aPosition);
    }

    /** The intent the activity starts next, waited for. */
    protected static Intent started(Activity anActivity) throws InterruptedException {
        waitFor("a started activity", () -> Shadows.shadowOf(anActivity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(anActivity).getNextStartedActivity();
    }

    /** Taps the positive button of the dialog shown last (its listener runs from the main looper). */
    protected static void yes() throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The views of a class under aView. */
    protected static <T extends View> List<T> find(View aView, Class<T> aClass, List<T> aFound) {
        if (aClass.isInstance(aView)) {
            aFound.add(aClass.cast(aView));
        }
        if (aView instanceof ViewGroup) {
            for (int _i = 0; _i < ((ViewGroup) aView).getChildCount(); _i++) {
                find(((ViewGroup) aView).getChildAt(_i), aClass, aFound);
            }
        }
        return aFound;
    }

    protected static <T extends View> List<T> find(Activity anActivity, Class<T> aClass) {
        return find(anActivity.getWindow().getDecorView(), aClass, new ArrayList<T>());
    }
}
